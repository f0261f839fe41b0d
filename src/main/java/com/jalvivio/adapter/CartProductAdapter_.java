/*
 * Generated wiring that creates a new CartProductAdapter on each getInstance_ call, injects the
 * bus, order info, cart singleton and context from the given context, and calls init last so the
 * item list exists once construction returns.
 */
package com.jalvivio.adapter;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.storage.CartSingleton_;
import com.jalvivio.storage.OrderInfo_;

public final class CartProductAdapter_
    extends CartProductAdapter
{

    private Context appContext;

    private CartProductAdapter_(Context context) {
        appContext = context;
        init_();
    }

    public static CartProductAdapter_ getInstance_(Context context) {
        return new CartProductAdapter_(context);
    }

    private void init_() {
        jalvivioBus = JalvivioBus_.getInstance_(appContext);
        orderInfo = OrderInfo_.getInstance_(appContext);
        cartSingleton = CartSingleton_.getInstance_(appContext);
        context = appContext;
        init();
    }

}
