/*
 * Gives ApplicationTokenRequest a new ApplicationRestClient_ from the Context, then runs init;
 * each getInstance_ call makes a new object.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.ApplicationRestClient_;

public final class ApplicationTokenRequest_
    extends ApplicationTokenRequest
{

    private Context context_;

    private ApplicationTokenRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static ApplicationTokenRequest_ getInstance_(Context context) {
        return new ApplicationTokenRequest_(context);
    }

    private void init_() {
        applicationRestClient = new ApplicationRestClient_(context_);
        init();
    }

    /**
     * Rebuilds the client for the new context; tokens already set are kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
