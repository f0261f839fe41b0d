/*
 * Carries a list of tag strings stored by reference, and getTags returns that same list, so
 * callers share it.
 */
package com.jalvivio.event;

import java.util.List;

public class ProductZopimQuestionEvent {

    List<String> tags;

    @Override
    public String toString() {
        return "ProductQuestionEvent{}";
    }

    public ProductZopimQuestionEvent(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }
}
