/*
 * Checks the checkout's delivery and payment step and the pager's back navigation. Each test
 * builds a cart with Shopper and moves between pages with next, list taps and the options menu's
 * action_next. It reads the pager's current item through step. methods renders the step's method
 * items for the assertions, and toast reads only the latest toast, so each toast check must come
 * right after the action that raised it.
 */
package com.jalvivio.checkout;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvivio.activity.BranchActivity_;
import com.jalvivio.activity.CartActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.host.Host;
import com.jalvivio.response.OrderInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalvivio.checkout.Shopper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The checkout shell and the delivery and payment step. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    /** The methods the step lists (rows show their logos), the chosen ones marked with "*". */
    private static String methods(CartActivity_ cart) {
        // Only OrderInfoResponse.Method items are written, one per line, and other adapter items
        // are skipped. Boolean.TRUE.equals treats a null isSelected as not chosen. For example, a
        // chosen Courier and an unchosen Post give "Courier*\nPost\n".
        StringBuilder out = new StringBuilder();
        ListView list = (ListView) view(cart, R.id.method_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrderInfoResponse.Method) {
                OrderInfoResponse.Method method = (OrderInfoResponse.Method) item;
                out.append(method.getName()).append(Boolean.TRUE.equals(method.isSelected()) ? "*" : "").append('\n');
            }
        }
        return out.toString();
    }

    @Test
    public void stepsLoadTheirOrderInfoAndBackStepsBack() throws Exception {
        CartActivity_ cart = cartWith("201");
        // Pager index 0 is the cart, 1 the delivery and payment step, 2 the billing form.
        assertEquals(0, step(cart));
        next(cart);
        assertEquals(1, step(cart));
        assertTrue(methods(cart), methods(cart).contains("Courier") && methods(cart).contains("Bank transfer"));
        // Every tap reloads the order info, so loaded comes before the next tap reads the list
        // again.
        tapRow((ListView) view(cart, R.id.method_list), "Courier");
        loaded(cart);
        tapRow((ListView) view(cart, R.id.method_list), "Bank transfer");
        loaded(cart);
        menu(cart, R.id.action_next);
        loaded(cart);
        assertEquals(2, step(cart));
        assertEquals(View.VISIBLE, view(cart, R.id.payment_name).getVisibility());
        // Back steps one page back and reloads; the step 1 list still contains Courier.
        cart.onBackPressed();
        loaded(cart);
        assertEquals(1, step(cart));
        assertTrue(methods(cart), methods(cart).contains("Courier"));
        cart.onBackPressed();
        loaded(cart);
        assertEquals(0, step(cart));
        // Back on the first page finishes the activity instead of moving the pager.
        cart.onBackPressed();
        assertTrue(cart.isFinishing());
    }

    @Test
    public void anEmptyCartClosesTheCheckout() throws Exception {
        // Nothing was bought, so the checkout the badge opens finishes on its own and toasts the
        // empty-cart text.
        CartActivity_ cart = tapBadge(home());
        assertTrue("the empty checkout stayed open", Host.runUntil(cart::isFinishing, WAIT));
        assertEquals("Your cart is empty.", toast());
    }

    @Test
    public void eachMissingChoiceHasItsMessage() throws Exception {
        CartActivity_ cart = cartWith("201");
        next(cart);
        ListView list = (ListView) view(cart, R.id.method_list);
        // With neither a delivery nor a payment chosen, moving on gives the combined message.
        menu(cart, R.id.action_next);
        assertEquals(text(R.string.order_delivery_payment_validation_delivery_payment), toast());
        tapRow(list, "Bank transfer");
        // Choosing only a payment raises the missing-delivery toast right on the tap, before the
        // reload is awaited.
        assertEquals(text(R.string.order_delivery_payment_validation_delivery), toast());
        loaded(cart);
        tapRow(list, "Courier");
        loaded(cart);
        menu(cart, R.id.action_next);
        assertEquals(text(R.string.order_delivery_payment_validation_payment), toast());
        tapRow(list, "Cash on delivery");
        loaded(cart);
        // After Post is chosen, Cash on delivery is no longer marked, so moving on reports the
        // payment missing and the pager stays on step 1.
        tapRow(list, "Post");
        loaded(cart);
        menu(cart, R.id.action_next);
        assertTrue(methods(cart), methods(cart).contains("Post*") && !methods(cart).contains("Cash on delivery*"));
        assertEquals("choosing a delivery keeps the payment",
                text(R.string.order_delivery_payment_validation_payment), toast());
        assertEquals(1, step(cart));

        tapRow(list, "Pick up at a branch");
        // A branch delivery starts BranchActivity_; nextStartedActivity takes that intent off
        // Robolectric's queue, so the later call sees only newer starts.
        Intent branches = Host.nextStartedActivity();
        assertNotNull("a branch delivery opened no branch list", branches);
        assertEquals(BranchActivity_.class.getName(), branches.getComponent().getClassName());
        loaded(cart);
        tapRow(list, "Cash at the branch");
        loaded(cart);
        // Without a chosen branch, moving on toasts the store message and starts the branch list
        // again, still on step 1.
        menu(cart, R.id.action_next);
        assertEquals(text(R.string.order_delivery_payment_validation_store), toast());
        assertEquals(BranchActivity_.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
        assertEquals(1, step(cart));
    }
}
