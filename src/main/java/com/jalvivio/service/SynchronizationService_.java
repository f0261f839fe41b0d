package com.jalvivio.service;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.request.SearchRequest_;
import com.jalvivio.storage.WishList_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class SynchronizationService_ extends SynchronizationService {

    @Override
    public void onCreate() {
        // Beans are created before the parent's onCreate, so they exist before any start command
        // calls synchronize().
        init_();
        super.onCreate();
    }

    private void init_() {
        wishList = WishList_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        searchRequest = SearchRequest_.getInstance_(this);
    }


    public static SynchronizationService_.IntentBuilder_ intent(Context context) {
        return new SynchronizationService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<SynchronizationService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, SynchronizationService_.class);
        }

    }
}
