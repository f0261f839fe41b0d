package com.jalvivio.checkout;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalvivio.activity.CartActivity_;
import com.jalvivio.activity.DetailActivity_;
import com.jalvivio.activity.HomepageActivity_;
import com.jalvivio.adapter.CartPageAdapter;
import com.jalvivio.aqt.R;
import com.jalvivio.host.Host;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.translation.Translations;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A shopper driving the app: home, product pages, the cart badge and the checkout pages. */
final class Shopper {

    static final long WAIT = 20000;

    /** The screen in front: the one before it is paused and stopped, as Android does. */
    private static ActivityController<?> front;

    /** The screens opened, oldest first. */
    private static final java.util.List<ActivityController<?>> stack = new java.util.ArrayList<>();

    private Shopper() {
    }

    /** Brings up a new screen in front of the current one. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (front != null && !front.get().isFinishing()) {
            front.pause().stop();
        }
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        front = next;
        stack.add(next);
        return next.get();
    }

    /**
     * Android's answer to an intent with CLEAR_TOP and SINGLE_TOP: the screens above the one it
     * names close, and that one gets the intent and comes to the front again.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T clearTop(Intent intent) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<?> below = stack.get(i);
            if (below.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                for (ActivityController<?> above : new java.util.ArrayList<>(stack.subList(i + 1, stack.size()))) {
                    if (above == front) {
                        above.pause().stop();
                    }
                    above.destroy();
                    stack.remove(above);
                }
                below.newIntent(intent).restart().resume();
                front = below;
                return (T) below.get();
            }
        }
        throw new AssertionError("no " + intent.getComponent().getClassName() + " to bring back");
    }

    /** The shop data the backend stand-in serves. */
    static String shop = Host.DEFAULT_DATA;

    /** The app started to its home screen, installed against the backend stand-in. */
    static HomepageActivity_ home() throws Exception {
        Host.backend(shop);
        Host.bindSpiceServices();
        front = null;
        stack.clear();
        HomepageActivity_ home = open(HomepageActivity_.class, new Intent(RuntimeEnvironment.getApplication(), HomepageActivity_.class));
        Host.installed();
        return home;
    }

    /** Opens the product's page and taps "buy"; returns the page once its badge shows the new count. */
    static DetailActivity_ buy(Activity from, String product) throws Exception {
        Intent intent = DetailActivity_.intent(from).product(product).key("product_id").get();
        DetailActivity_ detail = open(DetailActivity_.class, intent);
        assertTrue("the product page did not load", Host.runUntil(() -> detail.findViewById(R.id.buy) != null, WAIT));
        int before = badge(detail);
        detail.findViewById(R.id.buy).performClick();
        boolean added = Host.runUntil(() -> badge(detail) > before, WAIT);
        assertTrue("the badge did not follow the add of " + product + ": " + toast() + ", badge " + badge(detail), added);
        return detail;
    }

    /** The count the cart badge of a screen shows (0 when hidden). */
    static int badge(Activity activity) {
        View widget = activity.findViewById(R.id.cart_widget);
        String text = Host.texts(widget).trim();
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    /** Taps the cart badge and opens the checkout it starts. */
    static CartActivity_ tapBadge(Activity from) throws Exception {
        from.findViewById(R.id.cart_widget).performClick();
        Intent started = Host.nextStartedActivity();
        assertNotNull("the badge started nothing", started);
        assertEquals(CartActivity_.class.getName(), started.getComponent().getClassName());
        return open(CartActivity_.class, started);
    }

    /**
     * Back from a screen that has finished to the one below it, as Android does: that one starts
     * again, receives the result of the screen it started (handed on by the caller) and resumes.
     */
    static void backTo(Activity below, Runnable result) {
        ActivityController<?> closed = stack.remove(stack.size() - 1);
        closed.pause().stop().destroy();
        ActivityController<?> target = stack.get(stack.size() - 1);
        assertTrue(target.get() == below);
        target.restart();
        result.run();
        target.resume();
        front = target;
    }

    /** Buys the products and opens the checkout on its loaded first step. */
    static CartActivity_ cartWith(String... products) throws Exception {
        Activity from = home();
        for (String product : products) {
            from = buy(from, product);
        }
        CartActivity_ cart = tapBadge(from);
        loaded(cart);
        return cart;
    }

    /** Buys the products and goes through the cart and the delivery and payment step to the billing form. */
    static CartActivity_ atBilling(String delivery, String payment, String... products) throws Exception {
        return toBilling(cartWith(products), delivery, payment);
    }

    /** From the cart step, chooses the delivery and the payment and goes on to the billing form. */
    static CartActivity_ toBilling(CartActivity_ cart, String delivery, String payment) throws Exception {
        next(cart);
        tapRow((ListView) view(cart, R.id.method_list), delivery);
        loaded(cart);
        tapRow((ListView) view(cart, R.id.method_list), payment);
        loaded(cart);
        menu(cart, R.id.action_next);
        loaded(cart);
        assertEquals(2, step(cart));
        return cart;
    }

    /** Types a code into the cart's "add a voucher" dialog and confirms it. */
    static void addVoucher(CartActivity_ cart, String code) throws Exception {
        find((ListView) view(cart, R.id.products_list), com.jalvivio.view.widget.cart.VoucherAddWidgetView.class)
                .findViewById(R.id.voucher_root).performClick();
        Dialog dialog = dialog();
        ((android.widget.EditText) dialog.findViewById(R.id.value)).setText(code);
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        loaded(cart);
    }

    /** Waits until the checkout's order info has come back. */
    static void loaded(CartActivity_ cart) throws Exception {
        View progress = cart.findViewById(R.id.progress_bar);
        View pages = cart.findViewById(R.id.pages);
        Host.run(100);
        assertTrue("the order info did not load", Host.runUntil(() -> cart.isFinishing()
                || progress.getVisibility() == View.GONE && pages.getVisibility() == View.VISIBLE, WAIT));
        Host.run(100);
    }

    /** Lets the screen draw its next frames (layout, deferred focus), as the clock moves on. */
    static void frames() {
        ((org.robolectric.shadows.ShadowLooper) org.robolectric.shadow.api.Shadow.extract(android.os.Looper.getMainLooper()))
                .idleFor(java.time.Duration.ofMillis(100));
    }

    static int step(CartActivity_ cart) {
        return ((ViewPager) cart.findViewById(R.id.pages)).getCurrentItem();
    }

    /** The fragment of the step the checkout shows. */
    static Fragment page(CartActivity_ cart) {
        ViewPager pager = (ViewPager) cart.findViewById(R.id.pages);
        return (Fragment) ((CartPageAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
    }

    static View view(CartActivity_ cart, int id) {
        return page(cart).getView().findViewById(id);
    }

    /** The texts of all rows of a list, its header and footers included, as the user scrolls it. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(Host.texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** The first view of a type among a list's rows. */
    static <T extends View> T find(ListView list, Class<T> type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            T found = find(list.getAdapter().getView(i, null, list), type);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the page's own "next" button and waits for what it loads. */
    static void next(CartActivity_ cart) throws Exception {
        view(cart, R.id.next).performClick();
        loaded(cart);
    }

    /** Taps the row of a list whose item has the given name (a delivery, a payment...). */
    static void tapRow(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof OrderInfoResponse.Method && name.equals(((OrderInfoResponse.Method) item).getName())
                    || item instanceof OrderInfoResponse.Product && name.equals(((OrderInfoResponse.Product) item).getName())) {
                View row = adapter.getView(i, null, list);
                if (item instanceof OrderInfoResponse.Product) {
                    row.performClick();
                } else {
                    list.performItemClick(row, i, adapter.getItemId(i));
                }
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the entry of the pop-up menu showing now. */
    static void popupPick(String entry) {
        android.widget.PopupWindow popup = ((org.robolectric.shadows.ShadowApplication) org.robolectric.shadow.api.Shadow
                .extract(RuntimeEnvironment.getApplication())).getLatestPopupWindow();
        assertNotNull("no pop-up menu", popup);
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks an entry of the screen's options menu. */
    static void menu(Activity activity, int id) {
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new org.robolectric.fakes.RoboMenuItem(id));
    }

    static String text(int id) {
        return Translations.getApiText(RuntimeEnvironment.getApplication(), id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
