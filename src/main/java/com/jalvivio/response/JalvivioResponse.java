/*
 * Wraps a service reply as a status string, a typed data payload and an optional error. Callers
 * check hasError before trusting data, as SuggestionsRequest does.
 */
package com.jalvivio.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Response template for jalvivio services
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JalvivioResponse<RESULT> {
    @JsonProperty("status")
    String status;
    @JsonProperty("data")
    RESULT data;
    @JsonProperty("error")
    Error error;

    public String getStatus() {
        return status;
    }

    public RESULT getData() {
        return data;
    }

    /**
     * Only the presence of the error object decides failure; status is not consulted.
     */
    public boolean hasError() {
        return this.error != null;
    }

    public Error getError() {
        return error;
    }

    /**
     * Error entity
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Error {
        /**
         * These are the exact strings compared against the value read from the "code" field.
         */
        public static final String ERROR_PAYMENT_UNKNOWN = "ERROR_PAYMENT_UNKNOWN";
        public static final String ERROR_DELIVERY_UNKNOWN = "ERROR_DELIVERY_UNKNOWN";
        public static final String ERROR_CART_EMPTY = "ERROR_CART_EMPTY";
        @JsonProperty("code")
        String code;
        @JsonProperty("message")
        String message;
        @JsonProperty("data")
        Data data;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public Data getData() {
            return data;
        }

        /**
         * Holds extra display content for an error: a title and an HTML fragment. Both are
         * reachable only when the reply's error includes a data object; otherwise getData returns
         * null.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Data {
            @JsonProperty("title")
            String title;
            @JsonProperty("html")
            String html;

            public String getTitle() {
                return title;
            }

            public String getHtml() {
                return html;
            }
        }
    }

}
