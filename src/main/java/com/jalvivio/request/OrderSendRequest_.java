/*
 * Wires an OrderSendRequest to the OrderInfo_ obtained for a Context and to a new
 * OrderRestClient_, then runs init; rebind repeats that wiring for a new Context.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.OrderRestClient_;
import com.jalvivio.storage.OrderInfo_;

public final class OrderSendRequest_
    extends OrderSendRequest
{

    private Context context_;

    private OrderSendRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static OrderSendRequest_ getInstance_(Context context) {
        return new OrderSendRequest_(context);
    }

    /**
     * Both dependencies are set before init, because init reads orderRestClient.
     */
    private void init_() {
        orderInfo = OrderInfo_.getInstance_(context_);
        orderRestClient = new OrderRestClient_(context_);
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
