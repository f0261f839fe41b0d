/*
 * Supplies AddressRequest's dependencies from an Android Context; each getInstance_ call returns a
 * new object.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.UserRestClient_;
import com.jalvivio.service.CacheKeyFactory_;

public final class AddressRequest_
    extends AddressRequest
{

    private Context context_;

    private AddressRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static AddressRequest_ getInstance_(Context context) {
        return new AddressRequest_(context);
    }

    /**
     * The dependencies are assigned before init, because init reads userRestClient to take its
     * RestTemplate.
     */
    private void init_() {
        cacheKeyFactory = CacheKeyFactory_.getInstance_(context_);
        userRestClient = new UserRestClient_(context_);
        init();
    }

    /**
     * Repeats the wiring with the new context, which gives the request fresh clients.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
