/*
 * Gives ApplicationSettingsRequest a new ApplicationRestClient_ from the Context, then runs init
 * so the request uses that client's RestTemplate. Each getInstance_ call makes a new object.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.rest.ApplicationRestClient_;

public final class ApplicationSettingsRequest_
    extends ApplicationSettingsRequest
{

    private Context context_;

    private ApplicationSettingsRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static ApplicationSettingsRequest_ getInstance_(Context context) {
        return new ApplicationSettingsRequest_(context);
    }

    private void init_() {
        applicationRestClient = new ApplicationRestClient_(context_);
        init();
    }

    /**
     * Rebuilds the client for the new context; the chosen type is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
