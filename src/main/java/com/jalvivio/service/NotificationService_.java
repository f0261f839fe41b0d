/*
 * Builds start intents for NotificationService_ and, when the system creates the service, fills in
 * the request that marks notifications and the event bus, then lets NotificationService take over.
 * Callers go through intent(context), so the service that runs is this subclass with its fields
 * set.
 */
package com.jalvivio.service;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.request.NotificationMarkRequest_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class NotificationService_
    extends NotificationService
{


    public static NotificationService_.IntentBuilder_ intent(Context context) {
        return new NotificationService_.IntentBuilder_(context);
    }

    /**
     * Both objects are obtained with the service itself as the context.
     */
    private void init_() {
        notificationMarkRequest = NotificationMarkRequest_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        // init_ must run first, because NotificationService.onStartCommand uses
        // notificationMarkRequest.
        init_();
        super.onCreate();
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<NotificationService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // The intent targets NotificationService_, not the base class, so init_ runs when the
            // service is created.
            super(context, NotificationService_.class);
        }

    }

}
