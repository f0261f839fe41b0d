/*
 * Builds start intents for LocalesService_ and, when the system creates the service, fills in its
 * locales request and event bus before LocalesService takes over. Callers go through
 * intent(context); its builder names this subclass, so the service that runs is the one that does
 * the field setup.
 */
package com.jalvivio.service;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.request.LocalesRequest_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class LocalesService_
    extends LocalesService
{


    public static LocalesService_.IntentBuilder_ intent(Context context) {
        return new LocalesService_.IntentBuilder_(context);
    }

    /**
     * Both objects are obtained with the service itself as the context.
     */
    private void init_() {
        localesRequest = LocalesRequest_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        // init_ must run first, because LocalesService.onStartCommand uses localesRequest.
        init_();
        super.onCreate();
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<LocalesService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // Passing LocalesService_ rather than LocalesService makes the intent target the
            // subclass that sets the fields.
            super(context, LocalesService_.class);
        }

    }

}
