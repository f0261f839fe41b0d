/*
 * Pairs a query string with a suggestions response, both final; because the query travels with the
 * response, a subscriber can compare it with the current text before using the response.
 */
package com.jalvivio.event;

import com.jalvivio.response.SuggestionsResponse;

public class SearchSuggestionResponseEvent {
    public final String fulltext;
    public final SuggestionsResponse response;

    public SearchSuggestionResponseEvent(String fulltext, SuggestionsResponse response) {
        this.fulltext = fulltext;
        this.response = response;
    }

    @Override
    public String toString() {
        return "SearchSuggestionResponseEvent{" +
                "fulltext='" + fulltext + '\'' +
                ", response=" + response +
                '}';
    }
}
