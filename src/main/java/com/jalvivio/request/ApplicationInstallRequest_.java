/*
 * Gives ApplicationInstallRequest a new ApplicationRestClient_ built from the Context, then runs
 * init; each getInstance_ call makes a new object.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.ApplicationRestClient_;

public final class ApplicationInstallRequest_
    extends ApplicationInstallRequest
{

    private Context context_;

    private ApplicationInstallRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static ApplicationInstallRequest_ getInstance_(Context context) {
        return new ApplicationInstallRequest_(context);
    }

    private void init_() {
        applicationRestClient = new ApplicationRestClient_(context_);
        init();
    }

    /**
     * Rewires the client for the new context but keeps the entity values already set, because
     * init_ never touches the entity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
