/*
 * Checks the billing form (pager index 2), the summary (index 3), sending, the confirmation
 * screen, the payment result screen, and filling the billing form from a saved address. Tests
 * reach billing through Shopper's atBilling or toBilling, type into the form's EditText fields,
 * press the page's next button, and read errors from a field or its TextInputLayout. Shopper.shop
 * is static and shared by every test. shopWithoutFormRules points it at a rewritten copy of the
 * data, and defaultShop restores it after each test. It takes effect when home() starts the app.
 * Started screens are followed with Host.nextStartedActivity and opened through Shopper.open,
 * which keeps Shopper's screen stack in step.
 */
package com.jalvivio.checkout;

import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ListView;
import android.content.Intent;
import com.jalvivio.activity.OrderConfirmationActivity_;
import com.jalvivio.activity.WebviewPaymentGateActivity_;
import com.jalvivio.view.DoneFooterView;
import com.jalvivio.view.widget.cart.VoucherWidgetView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalvivio.activity.CartActivity_;
import com.jalvivio.activity.AddressActivity_;
import com.jalvivio.activity.LoginActivity_;
import com.jalvivio.activity.PaymentActivity_;
import android.support.v7.widget.RecyclerView;
import com.jalvivio.aqt.R;
import com.jalvivio.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.jalvivio.checkout.Shopper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Billing and delivery address, saved addresses, summary and send, confirmation. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * PAYMENT and JANA are parallel arrays: type writes JANA[i] into PAYMENT[i], so JANA[5] is the
     * phone and JANA[6] the email, as later lines use.
     */
    private static final int[] PAYMENT = {R.id.payment_name, R.id.payment_surname, R.id.payment_street,
            R.id.payment_postal, R.id.payment_city, R.id.payment_phone, R.id.payment_email};
    private static final String[] JANA = {"Jana", "Novak", "Garden Street 12", "602 00", "Brno", "+420 600 111 222", "jana.novak@example.com"};

    @After
    public void defaultShop() {
        // shop is static, so without this reset a test that switched to the local-rules data would
        // change the backend for the tests after it.
        Shopper.shop = Host.DEFAULT_DATA;
    }

    /** A shop whose backend sends no form rules, so the app's own rules apply. */
    private static void shopWithoutFormRules() throws Exception {
        // The default data is read as a Jackson tree so one field can be changed and the rest
        // written back unchanged.
        ObjectMapper json = new ObjectMapper();
        ObjectNode shop = (ObjectNode) json.readTree(new File(Host.DEFAULT_DATA));
        // put replaces any existing form_validations value with false.
        shop.put("form_validations", false);
        // Each call writes the same file under target, overwriting the previous copy.
        File data = new File("target/shop-local-rules.json");
        json.writeValue(data, shop);
        // Only home() reads shop, so this must run before cartWith or atBilling start the app.
        Shopper.shop = data.getPath();
    }

    private static EditText field(CartActivity_ cart, int id) {
        return (EditText) view(cart, id);
    }

    /**
     * ids and values are matched by index; values shorter than ids throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void type(CartActivity_ cart, int[] ids, String[] values) {
        for (int i = 0; i < ids.length; i++) {
            field(cart, ids[i]).setText(values[i]);
        }
    }

    /** The error a field shows, on itself or on its input layout. */
    private static String error(CartActivity_ cart, int id) {
        // The field's own error wins; otherwise parents are walked up to the first TextInputLayout
        // with an error. null means no error was found either way, which the assertNull checks
        // rely on.
        EditText field = field(cart, id);
        if (field.getError() != null) {
            return field.getError().toString();
        }
        for (ViewParent parent = field.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof android.support.design.widget.TextInputLayout
                    && ((android.support.design.widget.TextInputLayout) parent).getError() != null) {
                return ((android.support.design.widget.TextInputLayout) parent).getError().toString();
            }
        }
        return null;
    }

    private static void billingNext(CartActivity_ cart) throws Exception {
        // Next is followed by loaded because a form that passes moves the pager on and reloads the
        // order info.
        view(cart, R.id.next).performClick();
        loaded(cart);
    }

    @Test
    public void billingChecksItsFieldsWithTheAppsRules() throws Exception {
        shopWithoutFormRules();
        CartActivity_ cart = atBilling("Courier", "Bank transfer", "201");
        // the annotated fields show the app's resource text, the rules it adds the translated one
        String required = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.order_billing_validation_empty);
        String empty = text(R.string.order_billing_validation_empty);
        billingNext(cart);
        for (int id : new int[]{R.id.payment_name, R.id.payment_surname, R.id.payment_street, R.id.payment_postal,
                R.id.payment_city}) {
            assertEquals(required, error(cart, id));
        }
        // startsWith, because the email field's error only has to begin with the required text.
        assertTrue(error(cart, R.id.payment_email).startsWith(required));
        assertNull("the phone is optional", error(cart, R.id.payment_phone));
        // After a failed check, focus moves to the first invalid field, the name.
        assertTrue(field(cart, R.id.payment_name).isFocused());

        type(cart, PAYMENT, JANA);
        // "jana@" is not empty but is not a valid address, so only the email field now fails, with
        // the email message.
        field(cart, R.id.payment_email).setText("jana@");
        billingNext(cart);
        assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.order_billing_validation_email),
                error(cart, R.id.payment_email));
        assertNull(error(cart, R.id.payment_name));
        assertTrue(field(cart, R.id.payment_email).isFocused());

        field(cart, R.id.payment_email).setText(JANA[6]);
        // Ticking the company box shows payment_info, and its company id field becomes required on
        // the next check.
        view(cart, R.id.payment_company_enable).performClick();
        assertEquals(View.VISIBLE, view(cart, R.id.payment_info).getVisibility());
        billingNext(cart);
        assertEquals(empty, error(cart, R.id.payment_company_id));
        field(cart, R.id.payment_company_id).setText("12345678");

        // A separate delivery address shows delivery_info; its five fields are then all required,
        // and focus goes to the delivery name.
        view(cart, R.id.delivery_enable).performClick();
        assertEquals(View.VISIBLE, view(cart, R.id.delivery_info).getVisibility());
        billingNext(cart);
        for (int id : new int[]{R.id.delivery_name, R.id.delivery_surname, R.id.delivery_street, R.id.delivery_postal, R.id.delivery_city}) {
            assertEquals(empty, error(cart, id));
        }
        assertTrue(field(cart, R.id.delivery_name).isFocused());
        type(cart, new int[]{R.id.delivery_name, R.id.delivery_surname, R.id.delivery_street, R.id.delivery_postal, R.id.delivery_city},
                new String[]{"Petr", "Novak", "Hill Street 25", "612 00", "Brno"});
        billingNext(cart);
        // Every required field filled, so the form passes and the pager reaches the summary, index
        // 3.
        assertEquals(3, step(cart));
    }

    @Test
    public void backendRulesReplaceTheAppsOwn() throws Exception {
        // The default data has the backend's form rules, so its own messages are expected below.
        CartActivity_ cart = atBilling("Courier", "Bank transfer", "201");
        type(cart, PAYMENT, JANA);
        // "60200x" and an empty phone both fail the backend's rules.
        field(cart, R.id.payment_postal).setText("60200x");
        field(cart, R.id.payment_phone).setText("");
        billingNext(cart);
        assertEquals("Enter a valid phone number.", error(cart, R.id.payment_phone));
        assertEquals("Enter a valid postal code.", error(cart, R.id.payment_postal));
        field(cart, R.id.payment_phone).setText(JANA[5]);
        // With only the postal code still wrong, the form stays on step 2 and focus moves to that
        // field.
        billingNext(cart);
        assertNull(error(cart, R.id.payment_phone));
        assertTrue(field(cart, R.id.payment_postal).isFocused());
        assertEquals(2, step(cart));
        field(cart, R.id.payment_postal).setText("602 00");
        // The company box is ticked with no company id, yet the form passes under these rules.
        view(cart, R.id.payment_company_enable).performClick();
        billingNext(cart);
        assertEquals("this backend asks no company id", 3, step(cart));
    }

    /** Fills the billing form with Jana's address and goes on to the summary. */
    private static void toSummary(CartActivity_ cart) throws Exception {
        // Assumes the default-rule shop, under which the JANA values pass with no company or
        // delivery address.
        type(cart, PAYMENT, JANA);
        billingNext(cart);
        assertEquals(3, step(cart));
    }

    private static View summary(CartActivity_ cart, int id) {
        // The summary's controls live in the DoneFooterView that find reaches among the rows of
        // products_list, built with getView(i, null, list).
        return find((ListView) view(cart, R.id.products_list), DoneFooterView.class).findViewById(id);
    }

    /** Ticks the terms, sends and opens the confirmation the app starts. */
    private static OrderConfirmationActivity_ send(CartActivity_ cart) throws Exception {
        ((CheckBox) summary(cart, R.id.agree_terms)).setChecked(true);
        // On success the app finishes the checkout, so runUntil on isFinishing waits for the send
        // to complete.
        view(cart, R.id.next).performClick();
        assertTrue("the order was not sent", Host.runUntil(cart::isFinishing, WAIT));
        Intent started = Host.nextStartedActivity();
        assertEquals(OrderConfirmationActivity_.class.getName(), started.getComponent().getClassName());
        // open skips pausing the cart because it is already finishing, and stacks the confirmation
        // screen above it.
        return open(OrderConfirmationActivity_.class, started);
    }

    @Test
    public void summarySendsTheOrderAndConfirmsIt() throws Exception {
        CartActivity_ cart = atBilling("Courier", "Bank transfer", "201");
        toSummary(cart);
        String shown = rows((ListView) view(cart, R.id.products_list));
        assertTrue(shown, shown.contains("Chef's Knife") && shown.contains("Garden Street 12") && shown.contains("Courier"));
        // The summary total must match the 54.80 € later shown on the confirmation.
        assertTrue(Host.texts(view(cart, R.id.cart_total_price)).contains("54.80 €"));
        // Without the terms ticked, sending is refused with a toast and next stays enabled.
        view(cart, R.id.next).performClick();
        Host.run(200);
        assertEquals(text(R.string.order_recapitulation_validation_agree_terms), toast());
        assertTrue(view(cart, R.id.next).isEnabled());

        OrderConfirmationActivity_ done = send(cart);
        String texts = Host.texts(done.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Bank transfer") && texts.contains("54.80 €") && texts.contains("support@shop.example"));
        // A bank transfer shows the variable symbol and hides the direct payment title; a card
        // payment below hides the symbol.
        assertEquals(View.VISIBLE, done.findViewById(R.id.order_variable_symbol).getVisibility());
        assertTrue(texts, texts.contains("1001") || texts.contains("100"));
        assertEquals(View.GONE, done.findViewById(R.id.order_direct_payment_title).getVisibility());
        done.findViewById(R.id.next).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void aFailedSendReenablesTheButtonAndCardPaymentOpensTheGate() throws Exception {
        CartActivity_ cart = cartWith("201");
        // The NOPE voucher line stays in the cart, and in that state the send fails.
        addVoucher(cart, "NOPE");
        toBilling(cart, "Courier", "Card online");
        toSummary(cart);
        ((CheckBox) summary(cart, R.id.agree_terms)).setChecked(true);
        view(cart, R.id.next).performClick();
        // runUntil's result is not asserted here; the assertTrue two lines down checks that the
        // button came back enabled.
        Host.runUntil(() -> view(cart, R.id.next).isEnabled(), WAIT);
        assertEquals(text(R.string.general_error_order_send), toast());
        assertTrue(view(cart, R.id.next).isEnabled());
        assertEquals(3, step(cart));

        // Three backs go from the summary to billing, delivery and payment, and then the cart,
        // each followed by loaded for the reload.
        cart.onBackPressed();
        loaded(cart);
        cart.onBackPressed();
        loaded(cart);
        cart.onBackPressed();
        loaded(cart);
        // With SALE10 never added, the only voucher row is NOPE's, and this deletes it.
        find((ListView) view(cart, R.id.products_list), VoucherWidgetView.class).findViewById(R.id.voucher_delete).performClick();
        loaded(cart);
        // The earlier delivery and payment stay chosen, so action_next moves straight on, and the
        // billing form still holds the JANA values.
        next(cart);
        menu(cart, R.id.action_next);
        loaded(cart);
        billingNext(cart);
        OrderConfirmationActivity_ done = send(cart);
        String texts = Host.texts(done.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Card online") && texts.contains("Pay by card through the payment gate."));
        // Card online shows no variable symbol, and the confirmation's next button starts the
        // payment gate with a url extra.
        assertEquals(View.GONE, done.findViewById(R.id.order_variable_symbol).getVisibility());
        done.findViewById(R.id.next).performClick();
        Intent gate = Host.nextStartedActivity();
        assertEquals(WebviewPaymentGateActivity_.class.getName(), gate.getComponent().getClassName());
        String url = gate.getExtras().getString("url");
        assertTrue(url, url.startsWith("https://shop.example/pay/"));

        // the gate comes back with the payment's result: refused, it may be retried
        String order = url.substring(url.lastIndexOf('/') + 1);
        PaymentActivity_ result = open(PaymentActivity_.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("shop://payment?response=error&can_retry=1&payment_type_name=Card%20online&order_id=" + order),
                done, PaymentActivity_.class));
        assertTrue(Host.runUntil(result::isFinishing, WAIT));
        Intent retried = Host.nextStartedActivity();
        assertEquals(OrderConfirmationActivity_.class.getName(), retried.getComponent().getClassName());
        done = open(OrderConfirmationActivity_.class, retried);
        assertTrue(Host.texts(done.getWindow().getDecorView()).contains("Pay by card through the payment gate."));

        // response=paid keeps the result screen open and shows the success text.
        result = open(PaymentActivity_.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("shop://payment?response=paid&payment_type_name=Card%20online&order_id=" + order),
                done, PaymentActivity_.class));
        String paid = Host.texts(result.getWindow().getDecorView());
        assertTrue(paid, paid.contains(text(R.string.order_payment_confirmation_succes_info)));
    }

    @Test
    public void aSavedAddressFillsTheBillingForm() throws Exception {
        // Logging in first gives an account with saved addresses; the login screen finishes when
        // sign-in succeeds.
        LoginActivity_ login = open(LoginActivity_.class, new Intent(home(), LoginActivity_.class));
        ((EditText) login.findViewById(R.id.username)).setText("jana@shop.example");
        ((EditText) login.findViewById(R.id.password)).setText("secret123");
        login.findViewById(R.id.sign_in).performClick();
        assertTrue("the login did not finish", Host.runUntil(login::isFinishing, WAIT));
        CartActivity_ cart = tapBadge(buy(login, "201"));
        loaded(cart);
        toBilling(cart, "Courier", "Bank transfer");
        View choose = view(cart, R.id.payment_info_change);
        // The change button appears only once saved addresses have loaded, so the test waits for
        // it.
        assertTrue("no saved addresses to choose", Host.runUntil(() -> choose.getVisibility() == View.VISIBLE, WAIT));
        choose.performClick();
        Intent started = Host.nextStartedActivity();
        assertEquals(AddressActivity_.class.getName(), started.getComponent().getClassName());
        AddressActivity_ addresses = open(AddressActivity_.class, started);
        RecyclerView list = (RecyclerView) addresses.findViewById(R.id.address_list);
        // Waits for more than one saved address, so there is a choice among them.
        assertTrue(Host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1, WAIT));
        View office = null;
        for (int i = 0; i < list.getAdapter().getItemCount() && office == null; i++) {
            // Each position gets a freshly created and bound holder so its text can be searched;
            // the loop stops at the first row containing "Office Park 3".
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            if (Host.texts(row.itemView).contains("Office Park 3")) {
                office = row.itemView;
            }
        }
        assertNotNull("the saved company address is not listed", office);
        office.performClick();
        assertTrue(Host.runUntil(addresses::isFinishing, WAIT));
        // The finished address screen's result code is read through Robolectric's ShadowActivity.
        int result = ((org.robolectric.shadows.ShadowActivity) org.robolectric.shadow.api.Shadow.extract(addresses)).getResultCode();
        // backTo destroys the address screen and restarts the cart. It then passes the result to
        // the current page fragment's onActivityResult with request code 1 and null data, before
        // resuming the cart.
        backTo(cart, () -> page(cart).onActivityResult(1, result, null));
        loaded(cart);
        assertEquals(2, step(cart));
        // The chosen address fills the street and company id and ticks the company box, and the
        // pager stays on billing.
        assertEquals("Office Park 3", field(cart, R.id.payment_street).getText().toString());
        assertEquals("12345678", field(cart, R.id.payment_company_id).getText().toString());
        assertTrue(((CheckBox) view(cart, R.id.payment_company_enable)).isChecked());
    }
}
