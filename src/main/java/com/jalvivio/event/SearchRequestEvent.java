/*
 * Carries the full-text search query in a final field; toString quotes it, so a null query logs as
 * 'null'.
 */
package com.jalvivio.event;

public class SearchRequestEvent {
    public final String fulltext;

    public SearchRequestEvent(String fulltext) {
        this.fulltext = fulltext;
    }

    @Override
    public String toString() {
        return "SearchRequestEvent{" +
                "fulltext='" + fulltext + '\'' +
                '}';
    }
}
