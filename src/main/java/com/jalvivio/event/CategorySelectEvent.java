package com.jalvivio.event;

/**
 * Carries the id and name of the category chosen in a menu, list or suggestion.
 */
public class CategorySelectEvent {
    public final String id;
    public final String name;

    public CategorySelectEvent(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return "CategorySelectEvent{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
