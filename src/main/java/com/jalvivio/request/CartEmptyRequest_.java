/*
 * Binds a CartEmptyRequest to an Android Context, and instances come only from getInstance_. The
 * constructor and rebind alike set cacheKeyFactory and a new CartRestClient_ for the current
 * Context, and only then call init, which uses the client.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.CartRestClient_;
import com.jalvivio.service.CacheKeyFactory_;

public final class CartEmptyRequest_
        extends CartEmptyRequest {
    private Context context_;

    private CartEmptyRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static CartEmptyRequest_ getInstance_(Context context) {
        return new CartEmptyRequest_(context);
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
