/*
 * Carries an updated flag that stays mutable after construction; toString returns a fixed name and
 * leaves the flag out.
 */
package com.jalvivio.event;

public class BulkUpdateEvent {

    public boolean updated;

    public BulkUpdateEvent(boolean updated) {
        this.updated = updated;
    }

    @Override
    public String toString() {
        return "BulkUpdateEvent{}";
    }
}
