/*
 * Creates a CartAddRequest for an Android Context through getInstance_, since the constructor is
 * private. Construction and rebind each assign cacheKeyFactory and a fresh CartRestClient_ first,
 * then call init, which reads that client.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.CartRestClient_;
import com.jalvivio.service.CacheKeyFactory_;

public final class CartAddRequest_
        extends CartAddRequest {
    private Context context_;

    private CartAddRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static CartAddRequest_ getInstance_(Context context) {
        return new CartAddRequest_(context);
    }

    private void init_() {
        cacheKeyFactory = CacheKeyFactory_.getInstance_(context_);
        cartRestClient = new CartRestClient_(context_);
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
