/*
 * Sets the configuration field before calling the parent's onCreate, so onTokenRefresh finds it
 * non-null.
 */
package com.jalvivio.service;

import com.jalvivio.preferences.Configuration_;

public final class GcmInstanceIdListenerService_
    extends GcmInstanceIdListenerService
{


    private void init_() {
        configuration = new Configuration_(this);
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

}
