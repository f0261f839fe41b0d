/*
 * Carries an Android Location in a final field; toString uses Location's own string form in the
 * bus log line.
 */
package com.jalvivio.event;

import android.location.Location;

public class LocationUpdateEvent {
    public final Location location;

    public LocationUpdateEvent(Location location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "LocationUpdateEvent{" +
                "location=" + location +
                '}';
    }
}
