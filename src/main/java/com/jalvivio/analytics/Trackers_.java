/*
 * Singleton subclass that wires up the dependencies of Trackers. On the first call, getInstance_
 * builds the one instance from the application context. init_ fills in configuration, storage and
 * context, and then runs init, which needs all three.
 */
package com.jalvivio.analytics;

import android.content.Context;

import com.jalvivio.event.TrackersUpdateEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.storage.TrackersStorage_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Trackers_ extends Trackers {
    private Context context_;

    private Trackers_(Context context_) {
        this.context_ = context_;
    }

    public static Trackers_ getInstance_(Context context_) {
        if (mInstance == null) {
            // The current view notifier is swapped out while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            mInstance = new Trackers_(context_.getApplicationContext());
            mInstance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return mInstance;
    }

    private static Trackers_ mInstance;

    private void init_() {
        configuration = new Configuration_(context_);
        trackersStorage = TrackersStorage_.getInstance_(context_);
        context = context_;
        init();
    }

    @Override
    @Subscribe
    public void onTrackersUpdated(TrackersUpdateEvent event) {
        super.onTrackersUpdated(event);
    }

}
