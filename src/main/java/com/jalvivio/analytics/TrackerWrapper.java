/*
 * Base for the tracker backends, plus the factory that builds them. createInstance maps a type
 * string to one concrete wrapper and records the app id and type on it. Only when isModuleEnable
 * reports the backend usable does it set the context and call init with the app id and the
 * configuration id. Subclasses then receive view, event, time, transaction and flush calls from
 * Trackers.
 */
package com.jalvivio.analytics;

import android.content.Context;

import com.jalvivio.response.BulkResponse;
import com.jalvivio.storage.model.Tracker;

public abstract class TrackerWrapper {
    Context context;

    String appTrackerId;
    String type;

    public abstract void init(String appTrackerId, String trackingId);

    public abstract void view(Trackers.Screen screen);

    public abstract void event(Trackers.Screen screen, Trackers.Category category, Trackers.Action action, String label, Trackers.EventType eventType);

    public abstract void time(Trackers.Screen screen, Trackers.Category category, long timeMillis);

    public abstract void transaction(Trackers.Screen screen);

    public abstract void flush();

    public abstract boolean isModuleEnable(Context context);

    public static TrackerWrapper createInstance(Context context, BulkResponse.Tracker tracker, String id) {
        // Server tracker config supplies its tracking id as the app id.
        return createInstance(context, tracker.getType(), tracker.getTracking_id(), id);
    }

    public static TrackerWrapper createInstance(Context context, Tracker tracker, String id) {
        // Stored tracker records supply their saved app id instead.
        return createInstance(context, tracker.getType(), tracker.getTrackerAppId(), id);
    }

    public static TrackerWrapper createInstance(Context context, String type, String appId, String id) {
        TrackerWrapper result = null;
        // An unknown type leaves the result null. A null type throws on the switch, as Java string
        // switches do.
        switch (type) {
            case "ga":
                 result = new GoogleAnalyticsTracker();
                break;
            case "fb":
                 result = new FacebookTracker();
                break;
            case "firebase":
                result = new FirebaseTracker();
                break;
            case "firebase_app_indexing":
                result = new FirebaseIndexer();
                break;
            case "branch_app_indexing":
                result = new BranchIndexer();
                break;
        }
        if (result != null) {
            result.setAppTrackerId(appId);
            result.setType(type);
            // A disabled backend is still returned with its id and type set, but with no context
            // and no init, so Trackers still keeps and saves it. Callers check isModuleEnable
            // again before each use.
            if (result.isModuleEnable(context)) {
                result.setContext(context);
                result.init(appId, id);
            }
        }


        return result;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppTrackerId() {
        return appTrackerId;
    }

    public void setAppTrackerId(String appTrackerId) {
        this.appTrackerId = appTrackerId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "tracker:(" + type + ":" + appTrackerId + ")";
    }
}
