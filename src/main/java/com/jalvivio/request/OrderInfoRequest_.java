/*
 * Wires an OrderInfoRequest to a new OrderRestClient_ built from an Android Context and then runs
 * init.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.OrderRestClient_;

public final class OrderInfoRequest_
    extends OrderInfoRequest
{

    private Context context_;

    private OrderInfoRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static OrderInfoRequest_ getInstance_(Context context) {
        return new OrderInfoRequest_(context);
    }

    private void init_() {
        orderRestClient = new OrderRestClient_(context_);
        init();
    }

    /**
     * Swaps the Context and builds a new rest client, while the Entity and its values stay as they
     * were.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
