/*
 * Fills a ListView with the products of the current order and, only while the order is on step 0,
 * gives each row a popup menu to open the product, change its count or remove it. Count changes
 * and removals are written to the shared OrderInfo and CartSingleton and then announced with a
 * CartUpdateEvent on the bus, while opening a product posts a CartCloseEvent. The count dialog
 * stores its EditText in mCountView after the dialog is shown, and the confirm handler reads it
 * from there.
 */
package com.jalvivio.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.CartCloseEvent;
import com.jalvivio.event.CartUpdateEvent;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.storage.CartSingleton;
import com.jalvivio.storage.OrderInfo;
import com.jalvivio.translation.Translations;
import com.jalvivio.view.CartListItem;
import com.jalvivio.view.CartListItem_;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class CartProductAdapter extends BaseAdapter {
    Context context;

    JalvivioBus jalvivioBus;

    OrderInfo orderInfo;

    CartSingleton cartSingleton;

    List<OrderInfoResponse.Product> items;

    /**
     * Count field of the most recently opened count dialog; it is shared by every row, so opening
     * a new dialog replaces it.
     */
    private EditText mCountView;

    protected void init() {
        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the positions, so they change whenever bind replaces the list.
        return i;
    }

    @Override
    public View getView(int index, View itemView, ViewGroup parent) {
        CartListItem cartListItem = null;
        if (itemView != null && itemView instanceof CartListItem) {
            cartListItem = (CartListItem) itemView;
        } else {
            cartListItem = CartListItem_.build(context);
        }

        final OrderInfoResponse.Product product = (OrderInfoResponse.Product) getItem(index);
        cartListItem.bind(product);

        //Show menu only on step 0 (cart)
        if (orderInfo.getStep() == 0) {
            cartListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu menu = new PopupMenu(context, view, Gravity.TOP | Gravity.RIGHT);

                    menu.getMenuInflater().inflate(R.menu.cart_item, menu.getMenu());


                    Translations.translateMenu(context, menu.getMenu(), R.id.action_show, R.string.order_cart_action_show_product);
                    Translations.translateMenu(context, menu.getMenu(), R.id.action_count, R.string.order_cart_action_product_count);
                    Translations.translateMenu(context, menu.getMenu(), R.id.action_remove, R.string.order_cart_action_remove_product);

                    // The count action is hidden for products flagged ERROR_CART_ITEM_UNAVAILABLE;
                    // the show and remove actions stay available.
                    menu.getMenu().findItem(R.id.action_count).setVisible(!product.hasError("ERROR_CART_ITEM_UNAVAILABLE"));

                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_show:
                                    processMenuActionShow(product);
                                    break;
                                case R.id.action_count:
                                    processMenuActionCount(product);
                                    break;
                                case R.id.action_remove:
                                    processMenuActionRemove(product);
                                    break;
                                default:
                                    break;
                            }
                            // Returns true for every item, which marks the click as handled even
                            // for unknown ids.
                            return true;
                        }
                    });
                    menu.show();
                }
            });
        } else {
            // A recycled row may still carry a listener from an earlier bind, so it is cleared
            // once the order is past step 0.
            cartListItem.setOnClickListener(null);
        }

        return cartListItem;
    }

    /**
     * Replaces the rows with a copy of the given products; an empty list empties the cart view.
     */
    public void bind(List<OrderInfoResponse.Product> products) {
        items.clear();
        items.addAll(products);

        notifyDataSetChanged();
    }

    private void processMenuActionRemove(OrderInfoResponse.Product product) {
        //Remove from order
        orderInfo.removeProduct(product.getId(), product.getVariantId());
        // The cart product count is reset to 0 before the update event is posted, so the state is
        // already changed when the event goes out.
        cartSingleton.getCart().setCartProductCount(0);
        //Update cart UI
        jalvivioBus.post(new CartUpdateEvent(false));
    }

    private void processMenuActionShow(OrderInfoResponse.Product product) {
        // Carries the product's name, id and default variant id, not the variant that is in the
        // cart.
        jalvivioBus.post(new CartCloseEvent(product.getName(), product.getId(), product.getDefaultVariantId()));
    }

    private void processMenuActionCount(final OrderInfoResponse.Product product) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Translations.getApiText(context, R.string.order_cart_dialog_change_count_text));
        builder.setView(R.layout.cart_count_view);

        builder.setNegativeButton(Translations.getApiText(context, R.string.general_action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(Translations.getApiText(context, R.string.general_action_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCountView != null) {
                    // An empty field counts as removal: confirming with no text removes the
                    // product instead of setting its count to 0.
                    if (mCountView.length() > 0) {
                        try {
                            // Example: text "3" sets both the cart product count and the order
                            // line to 3; text that does not parse as an int, such as "2.5" or a
                            // value above Integer.MAX_VALUE, is logged and nothing changes.
                            int count = Integer.valueOf(mCountView.getText().toString());
                            cartSingleton.getCart().setCartProductCount(count);
                            //Update order
                            orderInfo.setProductCount(product.getId(), product.getVariantId(), count);
                            //Update cart UI
                            jalvivioBus.post(new CartUpdateEvent(false));
                        } catch (NumberFormatException e) {
                            Crashlytics.getInstance().core.log(Log.ERROR, CartProductAdapter.class.getSimpleName(), "Invalid count " + mCountView.getText());
                            dialog.dismiss();
                        }
                    } else {
                        processMenuActionRemove(product);
                    }
                } else {
                    Crashlytics.getInstance().core.log(Log.ERROR, CartProductAdapter.class.getSimpleName(), "mCountView is null");
                }
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog's layout is only inflated once show() has run, so the field is looked up
        // afterwards; looking it up earlier would return null.
        mCountView = (EditText) dialog.findViewById(R.id.count);
        mCountView.setHint(Translations.getApiText(context, R.string.order_cart_action_product_count));
        // Pre-fills the current count and selects it, so typing replaces it.
        mCountView.setText(String.valueOf(product.getCount()));
        mCountView.selectAll();
        // Show the keyboard while the count field has focus
        mCountView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else {
                    // Losing focus switches the window to always-hidden, which closes the
                    // keyboard.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        });
    }
}
