/*
 * Carries three mutable strings, name, product and variant, set at construction; toString wraps
 * each in single quotes, so a null value logs as 'null' inside them.
 */
package com.jalvivio.event;

public class CartCloseEvent {
    public String name;
    public String product;
    public String variant;

    public CartCloseEvent(String name, String product, String variant) {
        this.name = name;
        this.product = product;
        this.variant = variant;
    }

    @Override
    public String toString() {
        return "CartCloseEvent{" +
                "name='" + name + '\'' +
                ", product='" + product + '\'' +
                ", variant='" + variant + '\'' +
                '}';
    }
}
