/*
 * Service subclass that sets the base SettingsService's request, event bus, bulk storage and
 * configuration fields in onCreate, ahead of the base onCreate. The nested builder produces the
 * intent that starts it.
 */
package com.jalvivio.service;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.ApplicationSettingsRequest_;
import com.jalvivio.storage.Bulk_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Subclass that wires the dependencies before the base onCreate runs. Start it through
 * intent(context).
 */
public final class SettingsService_
    extends SettingsService
{


    public static SettingsService_.IntentBuilder_ intent(Context context) {
        return new SettingsService_.IntentBuilder_(context);
    }

    private void init_() {
        applicationSettingsRequest = ApplicationSettingsRequest_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        bulk = Bulk_.getInstance_(this);
        // Configuration is constructed here with the service as context, while the other fields
        // come from getInstance_ factories.
        configuration = new Configuration_(this);
    }

    @Override
    public void onCreate() {
        // init_ must run first, because SettingsService.onStartCommand uses configuration and
        // applicationSettingsRequest.
        init_();
        super.onCreate();
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<SettingsService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // Targeting this subclass is what makes init_ run.
            super(context, SettingsService_.class);
        }

    }

}
