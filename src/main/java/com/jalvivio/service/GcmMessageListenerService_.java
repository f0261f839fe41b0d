/*
 * Gives the listener service its DeepLinkActionResolver in onCreate, before the parent's onCreate
 * runs.
 */
package com.jalvivio.service;

public final class GcmMessageListenerService_
    extends GcmMessageListenerService
{


    private void init_() {
        deepLinkActionResolver = DeepLinkActionResolver_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

}
