/*
 * Builds SuggestionsRequest instances against an Android Context. The constructor and rebind both
 * store the context and run init_, which creates the cache key factory and rest client before
 * calling the parent's init hook.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.ProductRestClient_;
import com.jalvivio.service.CacheKeyFactory_;

public final class SuggestionsRequest_
    extends SuggestionsRequest
{

    private Context context_;

    private SuggestionsRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static SuggestionsRequest_ getInstance_(Context context) {
        return new SuggestionsRequest_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        cacheKeyFactory = CacheKeyFactory_.getInstance_(context_);
        productRestClient = new ProductRestClient_(context_);
        init();
    }

}
