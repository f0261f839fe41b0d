/*
 * Registers this app install with the backend, or upgrades its registration, and then hands off to
 * the push and data services. onStartCommand compares the stored configuration version with the
 * version built into the code. It then sends an install request or an upgrade request, or, when
 * they match, only tags crash reports and stops. Both requests run through a RoboSpice
 * SpiceManager started in onCreate, and this service listens for both. So the outcome always
 * arrives at onRequestSuccess or onRequestFailure, and each of these ends with stopSelf.
 */
package com.jalvivio.service;

import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.ApplicationInstallRequest;
import com.jalvivio.request.ApplicationUpgradeRequest;
import com.jalvivio.response.ApplicationResponse;
import com.jalvivio.service.spice.ApplicationSpiceService;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class ApplicationService extends JalvivioService implements RequestListener<ApplicationResponse> {

    ApplicationInstallRequest applicationInstallRequest;

    ApplicationUpgradeRequest applicationUpgradeRequest;

    Configuration_ configuration;

    private SpiceManager mSpiceManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // The manager lives as long as the service: it starts here and is stopped in onDestroy,
        // and install and upgrade execute requests only between the two.
        mSpiceManager = new SpiceManager(ApplicationSpiceService.class);
        mSpiceManager.start(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Crashlytics.getInstance().core.log(Log.DEBUG, "ApplicationService", "Starting service");

        // No stored version means first launch, so install runs. A stored version that differs
        // from the build's, e.g. "1.7.14", triggers upgrade. Only an exact match skips the
        // network.
        if(!configuration.version().exists()) {
            install();
        } else if(!configuration.version().get().equals("1.7.15")) {
            upgrade();
        } else {
            Crashlytics.getInstance().core.setString("App ID", configuration.id().get());
            Crashlytics.getInstance().core.setString("App version", configuration.version().get());
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        mSpiceManager.shouldStop();
        super.onDestroy();
    }

    private void install() {
        synchronized("ApplicationService") {
            applicationInstallRequest.setVersion("1.7.15");
            applicationInstallRequest.setDisplay(getApplicationContext().getResources().getDisplayMetrics());
            // Only the install request carries the device's ANDROID_ID; persist later stores that
            // same value under device.
            applicationInstallRequest.setDevice(Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            mSpiceManager.execute(applicationInstallRequest, this);
        }
    }

    private void upgrade() {
        synchronized("ApplicationService") {
            applicationUpgradeRequest.setVersion("1.7.15");
            applicationUpgradeRequest.setDisplay(getApplicationContext().getResources().getDisplayMetrics());
            mSpiceManager.execute(applicationUpgradeRequest, this);
        }
    }

    private void persist(ApplicationResponse response){
        // A null response, or a null or empty id, leaves the configuration untouched, so the next
        // start tries install or upgrade again.
        if(response != null && response.getId() != null && !response.getId().isEmpty()){
            configuration.edit()
                    .id().put(response.getId())
                    .version().put(response.getVersion())
                    .device().put(Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID))
                    .apply();
            Crashlytics.getInstance().core.setString("App ID", response.getId());
            Crashlytics.getInstance().core.setString("App version", response.getVersion());
        }
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        Crashlytics.getInstance().core.logException(e);
        stopSelf();
    }

    @Override
    public void onRequestSuccess(ApplicationResponse response) {
        persist(response);
        // BulkService loads only when an id is stored, which persist has just written if the
        // response carried one.
        GcmRegistrationService_.intent(this).start();
        BulkService_.intent(this).start();
        stopSelf();
    }
}
