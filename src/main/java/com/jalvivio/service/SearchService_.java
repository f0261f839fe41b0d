/*
 * Builds start intents for SearchService_ and, when the system creates the service, fills in its
 * suggestions request and event bus before SearchService takes over. Callers go through
 * intent(context), so the service that runs is this subclass with its fields set.
 */
package com.jalvivio.service;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.request.SuggestionsRequest_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class SearchService_
    extends SearchService
{


    public static SearchService_.IntentBuilder_ intent(Context context) {
        return new SearchService_.IntentBuilder_(context);
    }

    /**
     * Both objects are obtained with the service itself as the context.
     */
    private void init_() {
        suggestionsRequest = SuggestionsRequest_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        // init_ must run first, because SearchService.onStartCommand uses suggestionsRequest.
        init_();
        super.onCreate();
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<SearchService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            // The intent targets SearchService_, not the base class, so init_ runs when the
            // service is created.
            super(context, SearchService_.class);
        }

    }

}
