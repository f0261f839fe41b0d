/*
 * Carries a final animate flag for subscribers; toString prints it in the bus log line.
 */
package com.jalvivio.event;

public class WishListUpdateEvent {
    public final boolean animate;

    public WishListUpdateEvent(boolean animate) {
        this.animate = animate;
    }

    @Override
    public String toString() {
        return "WishListUpdateEvent{" +
                "animate=" + animate +
                '}';
    }
}
