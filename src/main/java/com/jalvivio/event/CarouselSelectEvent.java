package com.jalvivio.event;

/**
 * Carries the id and name of the homepage carousel whose products should be listed.
 */
public class CarouselSelectEvent {
    public final String id;
    public final String name;

    public CarouselSelectEvent(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return "CarouselSelectEvent{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
