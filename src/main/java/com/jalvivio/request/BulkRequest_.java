/*
 * Builds a BulkRequest around an Android Context, and getInstance_ is the only way in because the
 * constructor is private. Construction and rebind both set cacheKeyFactory and a new
 * BulkRestClient_ before calling init, which needs the client already assigned.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.BulkRestClient_;
import com.jalvivio.service.CacheKeyFactory_;

public final class BulkRequest_
        extends BulkRequest {
    private Context context_;

    private BulkRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static BulkRequest_ getInstance_(Context context) {
        return new BulkRequest_(context);
    }

    private void init_() {
        cacheKeyFactory = CacheKeyFactory_.getInstance_(context_);
        bulkRestClient = new BulkRestClient_(context_);
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
