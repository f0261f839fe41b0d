/*
 * Carries an express flag read through isExpress; toString returns a fixed name and leaves the
 * flag out.
 */
package com.jalvivio.event;

public class ProductBuyEvent {

    boolean isExpress;

    public ProductBuyEvent(boolean isExpress) {
        this.isExpress = isExpress;
    }

    public boolean isExpress() {
        return isExpress;
    }

    @Override
    public String toString() {
        return "ProductBuyEvent{}";
    }
}
