/*
 * Pairs a carousel widget filter with a name string, both final; toString prints the filter and
 * wraps the name in single quotes, so a null name logs as 'null'.
 */
package com.jalvivio.event;

import com.jalvivio.response.ProductResponse;

public class CarouselFilterSelectEvent {
    public final ProductResponse.CarouselWidget.Filter filter;
    public final String name;

    public CarouselFilterSelectEvent(ProductResponse.CarouselWidget.Filter filter, String name) {
        this.filter = filter;
        this.name = name;
    }

    @Override
    public String toString() {
        return "CarouselFilterSelectEvent{" +
                "filter=" + filter +
                ", name='" + name + '\'' +
                '}';
    }
}
