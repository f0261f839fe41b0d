/*
 * Carries the query text for a suggestion request in a final field; toString quotes it for
 * logging.
 */
package com.jalvivio.event;

public class SearchSuggestionRequestEvent {
    public final String fulltext;

    public SearchSuggestionRequestEvent(String fulltext) {
        this.fulltext = fulltext;
    }

    @Override
    public String toString() {
        return "SearchSuggestionRequestEvent{" +
                "fulltext='" + fulltext + '\'' +
                '}';
    }
}
