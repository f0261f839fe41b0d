// Stand-in for Google Analytics (Play services are not served here): nothing is sent anywhere; every
// hit a tracker sends is kept in order so it can be inspected.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Map<String, String>> sentHits = new ArrayList<>();
    private int localDispatchPeriod;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        localDispatchPeriod = dispatchPeriodInSeconds;
    }

    public int getLocalDispatchPeriod() {
        return localDispatchPeriod;
    }

    /** Hits are kept at send time, so there is nothing left to dispatch. */
    public void dispatchLocalHits() {
    }

    /** Every hit sent by any tracker, as the parameter map it carried. */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }

    synchronized void keep(Map<String, String> hit) {
        sentHits.add(hit);
    }
}
