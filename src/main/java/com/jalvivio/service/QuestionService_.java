/*
 * Builds start intents for QuestionService_ and, when the system creates the service, fills in its
 * question request and event bus before QuestionService takes over. Callers go through
 * intent(context), so the service that runs is this subclass with its fields set.
 */
package com.jalvivio.service;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.request.QuestionRequest_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class QuestionService_
    extends QuestionService
{


    public static QuestionService_.IntentBuilder_ intent(Context context) {
        return new QuestionService_.IntentBuilder_(context);
    }

    private void init_() {
        // QuestionRequest_.getInstance_ returns a new request whose constructor already builds its
        // rest client and sets the rest template, so it is ready to send.
        questionRequest = QuestionRequest_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        // init_ must run first, because QuestionService.onStartCommand uses questionRequest.
        init_();
        super.onCreate();
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<QuestionService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, QuestionService_.class);
        }

    }

}
