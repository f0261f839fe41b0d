/*
 * Checks the cart page of the checkout in Robolectric: the badge count after adds and count
 * changes, editing and removing lines through each line's pop-up menu, clearing the cart, the
 * messages that hide the next button, and vouchers. Each test builds its cart from the home screen
 * by buying product ids through Shopper. It then taps views on the checkout's current page and
 * calls loaded after every action that reloads the order info. The private helpers build on each
 * other: lineMenu taps a row and picks a pop-up entry, and changeCount adds the count dialog and
 * the wait for the reload. Assertions search the shown texts, so they depend on the names and
 * prices in the served shop data.
 */
package com.jalvivio.checkout;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvivio.activity.CartActivity_;
import com.jalvivio.activity.DetailActivity_;
import com.jalvivio.aqt.R;
import com.jalvivio.host.Host;
import com.jalvivio.view.widget.cart.VoucherAddWidgetView;
import com.jalvivio.view.widget.cart.VoucherWidgetView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalvivio.checkout.Shopper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cart badge, the checkout shell and the cart overview. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    /** Opens the cart line's menu and picks an entry. */
    private static void lineMenu(CartActivity_ cart, String product, int entry) {
        // tapRow finds the row whose OrderInfoResponse.Product item has this name and clicks the
        // row view itself, which opens the line's pop-up menu that popupPick then reads as the
        // latest pop-up window.
        tapRow((ListView) view(cart, R.id.products_list), product);
        // text resolves the string resource through Translations, so an entry is matched by the
        // same translated label the menu shows.
        popupPick(text(entry));
    }

    /** Changes a line's count through the menu's dialog. */
    private static void changeCount(CartActivity_ cart, String product, String count) throws Exception {
        lineMenu(cart, product, R.string.order_cart_action_product_count);
        // dialog() returns the latest dialog Robolectric recorded, so this relies on the menu
        // entry having opened the count dialog by now.
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.count)).setText(count);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the count reloads the order info; without this wait the badge and row checks
        // could read the cart from before the change.
        loaded(cart);
    }

    /**
     * Joins the texts of every adapter row, voucher rows and footers included, so the voucher
     * assertions can search it as well as product names.
     */
    private static String lines(CartActivity_ cart) {
        return rows((ListView) view(cart, R.id.products_list));
    }

    @Test
    public void badgeFollowsAddsAndOpensTheCart() throws Exception {
        // Product "201" is listed as "Chef's Knife"; buy returns only after the badge count rose,
        // so one add reads 1.
        DetailActivity_ detail = buy(home(), "201");
        assertEquals(1, badge(detail));
        buy(detail, "201");
        CartActivity_ cart = tapBadge(detail);
        loaded(cart);
        // Two buys of the same product show 2, and setting that line's count to 3 shows 3, so the
        // badge counts pieces, not lines.
        assertEquals(2, badge(cart));
        assertTrue(Host.texts(view(cart, R.id.products_list)).contains("Chef's Knife"));
        changeCount(cart, "Chef's Knife", "3");
        assertEquals(3, badge(cart));
    }

    @Test
    public void overviewChangesRemovesAndEmpties() throws Exception {
        CartActivity_ cart = cartWith("201", "202", "212");
        // A non-numeric count leaves the line as it was, so the badge stays at the 3 pieces
        // bought.
        changeCount(cart, "Cast Iron Pan", "abc");
        assertEquals(3, badge(cart));
        // An empty count removes the line: its name disappears and the badge drops from 3 to 2.
        changeCount(cart, "Cast Iron Pan", "");
        String lines = Host.texts(view(cart, R.id.products_list));
        assertFalse(lines, lines.contains("Cast Iron Pan"));
        assertEquals(2, badge(cart));
        lineMenu(cart, "Pruning Shears", R.string.order_cart_action_remove_product);
        loaded(cart);
        lines = Host.texts(view(cart, R.id.products_list));
        assertFalse(lines, lines.contains("Pruning Shears"));
        assertTrue(lines, lines.contains("Chef's Knife"));
        assertEquals(1, badge(cart));
        // Clearing asks for confirmation first; Host.run(100) lets the dialog come up before
        // dialog() fetches the latest one.
        menu(cart, R.id.action_clear_cart);
        Host.run(100);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An emptied cart finishes the whole checkout instead of showing an empty list, and the
        // test waits up to WAIT ms for that.
        assertTrue("the emptied cart did not close", Host.runUntil(cart::isFinishing, WAIT));
        // home() starts a fresh home screen and clears Shopper's stack; its badge must read 0
        // after the clear.
        assertEquals(0, badge(home()));
    }

    @Test
    public void invalidCartHidesNextAndShowsWhy() throws Exception {
        CartActivity_ cart = cartWith("302", "212", "201");
        assertEquals(View.VISIBLE, view(cart, R.id.next).getVisibility());
        // Counts of 21 and 11 make both lines invalid: next is hidden and invalid_labels names
        // both products.
        changeCount(cart, "Pruning Shears", "21");
        changeCount(cart, "Chef's Knife", "11");
        assertEquals(View.GONE, view(cart, R.id.next).getVisibility());
        String why = Host.texts(view(cart, R.id.invalid_labels));
        assertTrue(why, why.contains("Chef's Knife") && why.contains("Pruning Shears"));

        // Each removal reloads, so loaded follows each one before the next menu is opened.
        lineMenu(cart, "Pruning Shears", R.string.order_cart_action_remove_product);
        loaded(cart);
        lineMenu(cart, "Chef's Knife", R.string.order_cart_action_remove_product);
        loaded(cart);
        // With only product "302" left, the cart is still refused, now through the invalid view
        // with the two amounts checked below.
        assertEquals(View.GONE, view(cart, R.id.next).getVisibility());
        assertEquals(View.VISIBLE, view(cart, R.id.invalid).getVisibility());
        why = Host.texts(view(cart, R.id.invalid));
        assertTrue(why, why.contains("10.00 €") && why.contains("0.10 €"));
    }

    @Test
    public void vouchersApplyShowErrorsAndDelete() throws Exception {
        CartActivity_ cart = cartWith("201");
        addVoucher(cart, "SALE10");
        // SALE10 adds a voucher line showing "10 % off" and a 4.99 € discount on the single Chef's
        // Knife.
        assertTrue(lines(cart), lines(cart).contains("10 % off\n-4.99 €"));
        // replaceAll drops everything up to the last newline, leaving the last line of the total.
        // 10 % of 49.90 € is 4.99 €, and 49.90 − 4.99 = 44.91 €.
        assertEquals("44.91 €", Host.texts(view(cart, R.id.cart_total_price)).trim().replaceAll(".*\n", ""));
        // An invalid code adds an error line but keeps the discount already applied.
        addVoucher(cart, "NOPE");
        assertTrue(lines(cart), lines(cart).contains("The voucher NOPE is not valid."));
        assertTrue(lines(cart), lines(cart).contains("-4.99 €"));
        // find returns the first VoucherWidgetView among the rows, which here is the applied
        // SALE10 voucher; deleting it removes the discount while the NOPE line stays.
        find((ListView) view(cart, R.id.products_list), VoucherWidgetView.class).findViewById(R.id.voucher_delete).performClick();
        loaded(cart);
        assertFalse(lines(cart), lines(cart).contains("10 % off"));
        assertTrue(lines(cart), lines(cart).contains("NOPE"));
    }
}
