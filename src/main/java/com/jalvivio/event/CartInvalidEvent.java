/*
 * Marker event with no fields, and toString returns a fixed name for logging.
 */
package com.jalvivio.event;

public class CartInvalidEvent {
    @Override
    public String toString() {
        return "CartInvalidEvent{}";
    }
}
