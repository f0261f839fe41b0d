/*
 * Service subclass that fills the base class's request and configuration fields before its
 * lifecycle starts. Callers build its start intent through the nested builder, which targets this
 * subclass rather than the base.
 */
package com.jalvivio.service;

import android.content.Context;

import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.ApplicationInstallRequest_;
import com.jalvivio.request.ApplicationUpgradeRequest_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Subclass that wires the dependencies before the base onCreate runs. Start it through
 * intent(context).
 */
public final class ApplicationService_
    extends ApplicationService
{


    public static ApplicationService_.IntentBuilder_ intent(Context context) {
        return new ApplicationService_.IntentBuilder_(context);
    }

    private void init_() {
        // Both request objects are created with the service itself as their context.
        applicationInstallRequest = ApplicationInstallRequest_.getInstance_(this);
        applicationUpgradeRequest = ApplicationUpgradeRequest_.getInstance_(this);
        configuration = new Configuration_(this);
    }

    @Override
    public void onCreate() {
        // init_ must run first, because ApplicationService.onStartCommand reads configuration.
        init_();
        super.onCreate();
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<ApplicationService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // Passing this class, not ApplicationService, makes Android create the subclass, so
            // the wiring in onCreate runs.
            super(context, ApplicationService_.class);
        }

    }

}
