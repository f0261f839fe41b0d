/*
 * Pairs a search request filter with a final enabled flag; it has the same fields as
 * FilterUpdateEvent, but Otto routes by class, so the two reach different subscribers.
 */
package com.jalvivio.event;

import com.jalvivio.request.SearchRequest;

public class FilterCommitEvent {
    public final SearchRequest.Entity.Filter filter;
    public final boolean enabled;

    public FilterCommitEvent(SearchRequest.Entity.Filter filter, boolean enabled) {
        this.filter = filter;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "FilterCommitEvent{" +
                "filter=" + filter +
                ", enabled=" + enabled +
                '}';
    }
}
