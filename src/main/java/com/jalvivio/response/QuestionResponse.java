/*
 * Carries an HTML body and its title from a question response. Both strings stay null when absent,
 * and unknown keys are ignored.
 */
package com.jalvivio.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionResponse {
    @JsonProperty("html")
    String html;
    @JsonProperty("title")
    String title;

    public String getTitle() {
        return title;
    }

    public String getHtml() {
        return html;
    }
}
