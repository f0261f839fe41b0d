/*
 * Pairs a search request filter with a final enabled flag; it has the same fields as
 * FilterCommitEvent, but Otto routes by class, so the two reach different subscribers.
 */
package com.jalvivio.event;

import com.jalvivio.request.SearchRequest;

public class FilterUpdateEvent {
    public final SearchRequest.Entity.Filter filter;
    public final boolean enabled;

    public FilterUpdateEvent(SearchRequest.Entity.Filter filter, boolean enabled) {
        this.filter = filter;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "FilterUpdateEvent{" +
                "filter=" + filter +
                ", enabled=" + enabled +
                '}';
    }
}
