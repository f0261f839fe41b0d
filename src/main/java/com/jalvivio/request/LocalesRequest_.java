/*
 * Creates a LocalesRequest for an Android Context via getInstance_, since the constructor is
 * private. Construction and rebind both assign cacheKeyFactory and a new LocalesRestClient_ before
 * init, so getCacheKey and the load find them set.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.LocalesRestClient_;
import com.jalvivio.service.CacheKeyFactory_;

public final class LocalesRequest_
        extends LocalesRequest {
    private Context context_;

    private LocalesRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static LocalesRequest_ getInstance_(Context context) {
        return new LocalesRequest_(context);
    }

    private void init_() {
        cacheKeyFactory = CacheKeyFactory_.getInstance_(context_);
        localesRestClient = new LocalesRestClient_(context_);
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
