/*
 * Wires a PaymentRetryRequest to a new OrderRestClient_ built for a Context and runs init.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.OrderRestClient_;

public final class PaymentRetryRequest_
    extends PaymentRetryRequest
{

    private Context context_;

    private PaymentRetryRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static PaymentRetryRequest_ getInstance_(Context context) {
        return new PaymentRetryRequest_(context);
    }

    private void init_() {
        orderRestClient = new OrderRestClient_(context_);
        init();
    }

    /**
     * Builds a new client for the new Context; the order id already set stays in place.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
