/*
 * Carries an image position as a final int; no range check is made, so negative or out-of-range
 * values pass through.
 */
package com.jalvivio.event;

public class ProductImageSelectEvent {
    public final int position;

    public ProductImageSelectEvent(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        return "ProductImageSelectEvent{" +
                "position=" + position +
                '}';
    }
}
