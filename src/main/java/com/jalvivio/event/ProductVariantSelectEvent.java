/*
 * Carries the selected Variant entity in a final field; toString prints the variant for the bus
 * log.
 */
package com.jalvivio.event;

import com.jalvivio.entity.Variant;

public class ProductVariantSelectEvent {
    public final Variant variant;

    public ProductVariantSelectEvent(Variant variant) {
        this.variant = variant;
    }

    @Override
    public String toString() {
        return "ProductVariantSelectEvent{" +
                "variant=" + variant +
                '}';
    }
}
