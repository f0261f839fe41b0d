/*
 * Carries two final flags, animate and requestReload, and the shorter constructors delegate to the
 * full one with defaults.
 */
package com.jalvivio.event;

public class CartUpdateEvent {
    public final boolean animate;
    public final boolean requestReload;

    /**
     * Defaults to animate false and requestReload true.
     */
    public CartUpdateEvent() {
        this(false, true);
    }

    public CartUpdateEvent(boolean animate) {
        this(animate, true);
    }

    public CartUpdateEvent(boolean animate, boolean requestReload) {
        this.animate = animate;
        this.requestReload = requestReload;
    }

    /**
     * Only animate is printed; requestReload does not appear in the log line.
     */
    @Override
    public String toString() {
        return "CartUpdateEvent{" +
                "animate=" + animate +
                '}';
    }
}
