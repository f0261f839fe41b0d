/*
 * Shared Robolectric set-up for the product tests. setUp calls Host.start, opens the home screen,
 * waits for its widget list, empties the queue of started-activity intents and clears the
 * recent-products list. Every activity opened through show is kept in the static opened list, and
 * closeScreens tears each one down after the test. The other helpers open a product detail, find
 * or print the widgets in its widget_list, and take intents from the started-activity queue, so
 * they rely on setUp having emptied that queue first. Subclasses supply the runner and the
 * configuration.
 */
package com.jalvivio.product;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvivio.activity.CartActivity_;
import com.jalvivio.activity.DetailActivity_;
import com.jalvivio.activity.GalleryActivity_;
import com.jalvivio.activity.HomepageActivity_;
import com.jalvivio.activity.SearchActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.entity.RecentList_;
import com.jalvivio.host.Host;
import com.jalvivio.view.widget.product.BuyWidgetView;
import com.jalvivio.view.widget.product.ButtonPlusMinusWidgetView;
import com.jalvivio.view.widget.product.CarouselWidgetView;
import com.jalvivio.view.widget.product.ExpressCheckoutWidgetView;
import com.jalvivio.view.widget.product.ImageWidgetView;
import com.jalvivio.view.widget.product.LastVisitedWidgetView;
import com.jalvivio.view.widget.product.ParamsWidgetView;
import com.jalvivio.view.widget.product.SelectVariantWidgetView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the product tests share: the app started to its home screen, the screens they open. */
public abstract class ProductJobsTestBase {

    /**
     * The home screen that setUp opens; each test gets a new one.
     */
    protected HomepageActivity_ home;

    @Before
    public void setUp() throws Exception {
        Host.start();
        home = show(HomepageActivity_.class, new Intent(RuntimeEnvironment.getApplication(), HomepageActivity_.class));
        LinearLayout widgets = (LinearLayout) home.findViewById(R.id.widget_list);
        // Setup fails unless the home widget list gets more than one child within 60000 ms,
        // because this runUntil result is asserted, unlike the waits in detail.
        assertTrue(Host.runUntil(() -> widgets.getChildCount() > 1, 60000));
        // Empties the queue of started-activity intents, so started and resultOf in the tests see
        // only the intents the test itself causes.
        while (Host.nextStartedActivity() != null) {
            // what the start opened is not looked at here
        }
        // the app's singletons outlive a test in this process; a user starts with no history
        RecentList_.getInstance_(home).getProducts().clear();
    }

    /** Lets the given time pass on the main looper's clock: what the app posts delayed runs. */
    protected static void elapse(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The screens a test opened: the app's bus outlives the test, so they are closed after it. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The list is static, so every test instance shares it; this method empties it after closing
     * each screen.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) {
            try {
                // The screens are taken through pause, stop and destroy in that order. A screen
                // the app already finished can throw, and the exception is swallowed so the
                // remaining screens still close.
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished by the app itself
            }
        }
        // Cleared so the next test does not try to close this test's screens again.
        opened.clear();
    }

    protected static <T extends android.app.Activity> T show(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, and the controller is
        // recorded so closeScreens can tear it down.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    protected static DetailActivity_ open(String product) {
        // Builds the intent with the generated builder's product extra and returns at once, before
        // the screen's widgets have loaded.
        return show(DetailActivity_.class, DetailActivity_.intent(RuntimeEnvironment.getApplication()).product(product).get());
    }

    protected static DetailActivity_ detail(String product) throws Exception {
        DetailActivity_ activity = open(product);
        LinearLayout widgets = (LinearLayout) activity.findViewById(R.id.widget_list);
        // Waits up to 10000 ms for a first widget or for the screen to finish itself. The result
        // is not checked, so an empty screen is still returned and the caller's assertions decide.
        Host.runUntil(() -> widgets.getChildCount() > 0 || activity.isFinishing(), 10000);
        return activity;
    }

    /** The widgets as "Type: text|text" lines. */
    protected static String widgets(DetailActivity_ activity) {
        LinearLayout widgets = (LinearLayout) activity.findViewById(R.id.widget_list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < widgets.getChildCount(); i++) {
            // Each child is named by its class's superclass, one level above its own class. The
            // newlines in its texts become '|', so each widget takes exactly one line of the
            // result.
            out.append(widgets.getChildAt(i).getClass().getSuperclass().getSimpleName()).append(": ")
                    .append(Host.texts(widgets.getChildAt(i)).replace('\n', '|')).append('\n');
        }
        return out.toString();
    }

    protected static View widget(DetailActivity_ activity, Class<?> type) {
        LinearLayout widgets = (LinearLayout) activity.findViewById(R.id.widget_list);
        for (int i = 0; i < widgets.getChildCount(); i++) {
            // isInstance also accepts subclasses, and the first match in list order wins.
            if (type.isInstance(widgets.getChildAt(i))) return widgets.getChildAt(i);
        }
        // The failure message carries the full widget listing, to show what the screen held.
        throw new AssertionError("no " + type.getSimpleName() + " in\n" + widgets(activity));
    }

    protected static String text(DetailActivity_ activity, Class<?> type) {
        return Host.texts(widget(activity, type)).replace('\n', '|');
    }

    protected static String badge(DetailActivity_ activity) {
        // Trimmed, so whitespace around the cart widget's texts does not enter comparisons.
        return Host.texts(activity.findViewById(R.id.cart_widget)).trim();
    }

    /** Whether the spinner's list of choices is open. */
    protected static boolean popupShowing(Spinner spinner) throws Exception {
        // Reads Spinner's private mPopup field by reflection, then calls isShowing by reflection
        // on whatever object the field holds.
        java.lang.reflect.Field popup = Spinner.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        Object shown = popup.get(spinner);
        return (Boolean) shown.getClass().getMethod("isShowing").invoke(shown);
    }

    /** The next activity started of the given type, skipping others. */
    protected static Intent started(Class<?> type) {
        // Takes intents from the queue until one matches. Every skipped intent is consumed and is
        // gone for later calls.
        for (Intent intent = Host.nextStartedActivity(); intent != null; intent = Host.nextStartedActivity()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) return intent;
            // When the caller asks for Intent.class, an intent that wraps another in EXTRA_INTENT,
            // as a chooser does, yields the inner intent.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (inner != null && type == Intent.class) return inner;
        }
        // Reached when the queue runs empty without a match.
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

}
