/*
 * When the GCM instance id token is refreshed, removes the stored token from the configuration and
 * starts GcmRegistrationService, so registration begins without the old token stored.
 */
package com.jalvivio.service;

import android.util.Log;

import com.jalvivio.preferences.Configuration_;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmInstanceIdListenerService extends InstanceIDListenerService {
    Configuration_ configuration;

    @Override
    public void onTokenRefresh() {
        Crashlytics.getInstance().core.log(Log.DEBUG, "GcmInstanceIdListenerService", "GCM token refresh initiated");

        configuration.token().remove();
        GcmRegistrationService_.intent(GcmInstanceIdListenerService.this).start();
    }
}
