/*
 * Creates a CartChangeCountRequest bound to an Android Context, reachable only via getInstance_.
 * On construction and on rebind it sets cacheKeyFactory and a new CartRestClient_, then calls
 * init. The reverse order would leave init reading a null client.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.CartRestClient_;
import com.jalvivio.service.CacheKeyFactory_;

public final class CartChangeCountRequest_
        extends CartChangeCountRequest {
    private Context context_;

    private CartChangeCountRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static CartChangeCountRequest_ getInstance_(Context context) {
        return new CartChangeCountRequest_(context);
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
