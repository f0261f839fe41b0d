package com.jalvivio.event;

/**
 * Carries the price range chosen in the filter's price view.
 */
public class FilterPriceUpdateEvent {
    public final Float min;
    public final Float max;

    public FilterPriceUpdateEvent(Float min, Float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public String toString() {
        return "FilterPriceUpdateEvent{" +
                "min=" + min +
                ", max=" + max +
                '}';
    }
}
