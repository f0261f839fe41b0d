/*
 * Marker event with no fields; toString returns a fixed name for logging.
 */
package com.jalvivio.event;

public class UserChangeEvent {
    @Override
    public String toString() {
        return "UserChangeEvent{}";
    }
}
