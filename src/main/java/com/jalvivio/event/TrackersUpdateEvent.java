/*
 * Marker event with no fields; toString returns the bare class name without braces.
 */
package com.jalvivio.event;

public class TrackersUpdateEvent {
    @Override
    public String toString() {
        return "TrackersUpdateEvent";
    }
}
