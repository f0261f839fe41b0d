/*
 * Saves, deletes and lists Tracker records in a Realm that callers pass in through bind and close
 * through unbind. Each write runs inside a transaction and then posts a TrackersUpdateEvent on the
 * bus, with the steps logged to Crashlytics. bind must come before any other call.
 */
package com.jalvivio.storage;

import android.util.Log;

import com.jalvivio.analytics.TrackerWrapper;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.TrackersUpdateEvent;
import com.jalvivio.storage.model.Tracker;
import com.crashlytics.android.Crashlytics;

import org.androidannotations.annotations.Bean;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class TrackersStorage {
    @Bean
    JalvivioBus jalvivioBus;
    private Realm mRealm;

    public void bind(Realm realm) {
        mRealm = realm;
    }

    public void unbind() {
        mRealm.close();
    }

    public void save(TrackerWrapper trackerWrapper) {
        Crashlytics.getInstance().core.log(Log.DEBUG, "TrackersStorage", "Adding tracker " + trackerWrapper.toString());

        mRealm.beginTransaction();
        Tracker tracker = mRealm.createObject(Tracker.class);
        // A null app tracker id is stored as an empty string.
        if (trackerWrapper.getAppTrackerId() != null) {
            tracker.setTrackerAppId(trackerWrapper.getAppTrackerId());
        } else {
            tracker.setTrackerAppId("");
        }
        tracker.setType(trackerWrapper.getType());
        mRealm.commitTransaction();
        Crashlytics.getInstance().core.log(Log.DEBUG, "TrackersStorage", "Tracker added");

        jalvivioBus.post(new TrackersUpdateEvent());
    }

    public void deleteAll() {
        Crashlytics.getInstance().core.log(Log.DEBUG, "TrackersStorage", "Deleting all trackers");

        // The query runs before the transaction opens; clear removes the matched records within
        // it.
        RealmResults<Tracker> trackers = mRealm.where(Tracker.class).findAll();
        mRealm.beginTransaction();
        trackers.clear();
        mRealm.commitTransaction();
        jalvivioBus.post(new TrackersUpdateEvent());
    }

    public List<Tracker> findAll() {
        return mRealm.where(Tracker.class).findAll();
    }

}
