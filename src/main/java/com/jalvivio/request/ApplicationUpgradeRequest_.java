/*
 * Gives ApplicationUpgradeRequest a new ApplicationRestClient_ from the Context, then runs init;
 * each getInstance_ call makes a new object.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.ApplicationRestClient_;

public final class ApplicationUpgradeRequest_
    extends ApplicationUpgradeRequest
{

    private Context context_;

    private ApplicationUpgradeRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static ApplicationUpgradeRequest_ getInstance_(Context context) {
        return new ApplicationUpgradeRequest_(context);
    }

    private void init_() {
        applicationRestClient = new ApplicationRestClient_(context_);
        init();
    }

    /**
     * Rebuilds the client for the new context; the version and display already set are kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
