package com.jalvivio.event;

/**
 * Carries the id and name of the product chosen in a carousel or suggestion.
 */
public class ProductSelectEvent {
    public final String id;
    public final String name;

    public ProductSelectEvent(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return "ProductSelectEvent{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
