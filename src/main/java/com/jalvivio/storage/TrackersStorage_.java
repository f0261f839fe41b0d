/*
 * Supplies one shared TrackersStorage_ built lazily on the application context, with the shared
 * bus set in init_ so save and deleteAll can post. The view-change notifier is cleared during
 * construction and restored afterwards; binding a Realm is left to callers.
 */
package com.jalvivio.storage;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TrackersStorage_
    extends TrackersStorage
{

    private Context context_;
    private static TrackersStorage_ instance_;

    private TrackersStorage_(Context context) {
        context_ = context;
    }

    public static TrackersStorage_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TrackersStorage_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        jalvivioBus = JalvivioBus_.getInstance_(context_);
    }

}
