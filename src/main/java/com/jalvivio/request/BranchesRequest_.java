/*
 * Gives BranchesRequest its CacheKeyFactory_ and a new OrderRestClient_ from the Context, then
 * runs init; each getInstance_ call makes a new object.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.OrderRestClient_;
import com.jalvivio.service.CacheKeyFactory_;

public final class BranchesRequest_
    extends BranchesRequest
{

    private Context context_;

    private BranchesRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static BranchesRequest_ getInstance_(Context context) {
        return new BranchesRequest_(context);
    }

    /**
     * Both fields are set before init, which reads orderRestClient.
     */
    private void init_() {
        cacheKeyFactory = CacheKeyFactory_.getInstance_(context_);
        orderRestClient = new OrderRestClient_(context_);
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
