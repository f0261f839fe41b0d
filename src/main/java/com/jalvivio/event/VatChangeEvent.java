/*
 * Marker event with no fields; its empty constructor does nothing beyond the default.
 */
package com.jalvivio.event;

public class VatChangeEvent {
    public VatChangeEvent() {
    }
}
