/*
 * Holds the status string read from a JSON reply's status key, with all other keys ignored.
 */
package com.jalvivio.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationMarkResponse {
    @JsonProperty("status")
    String status;

    public String getStatus() {
        return status;
    }
}
