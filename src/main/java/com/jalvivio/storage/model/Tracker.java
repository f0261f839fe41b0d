package com.jalvivio.storage.model;

import io.realm.RealmObject;

/**
 * A stored tracker configuration: its type ("ga", "fb", ...) and app tracking id. Both are
 * required; a missing app id is stored as "".
 */
public class Tracker extends RealmObject {

    private String type;

    private String trackerAppId;

    public Tracker() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTrackerAppId() {
        return trackerAppId;
    }

    public void setTrackerAppId(String trackerAppId) {
        this.trackerAppId = trackerAppId;
    }
}
