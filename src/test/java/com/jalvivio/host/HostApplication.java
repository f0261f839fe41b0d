package com.jalvivio.host;

import com.jalvivio.JalvivioApplication;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;

/**
 * The app's Application class on this host. The device has no Play services app, so binding to
 * its advertising-id service fails as on such a phone, and unbinding a service does not report
 * it disconnected, as on Android; everything else is the app's own start.
 */
public class HostApplication extends JalvivioApplication {

    @Override
    public void onCreate() {
        ShadowApplication shadow = Shadow.extract(this);
        shadow.declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        shadow.setUnbindServiceCallsOnServiceDisconnected(false);
        try {
            Host.newProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
