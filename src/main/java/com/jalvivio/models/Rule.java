/*
 * Pairs a regular-expression string with an error whose message text sits at error.message.value,
 * all bound by Jackson with unknown keys ignored. Any level of that chain is null when its key is
 * absent, so readers have to check each step.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Rule.java - Validation rule: a regular expression and its error message.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rule {

    @JsonProperty
    String regexp;

    @JsonProperty
    Error error;

    public Error getError() {
        return error;
    }

    public String getRegexp() {
        return regexp;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Error {

        @JsonProperty
        Message message;
        public Message getMessage() {
            return message;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Message {

            @JsonProperty
            String value;

            public String getValue() {
                return value;
            }
        }
    }
}
