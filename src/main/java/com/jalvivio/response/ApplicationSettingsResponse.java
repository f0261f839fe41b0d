/*
 * Maps only the "status" JSON field to a string and ignores every other property in the payload.
 */
package com.jalvivio.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationSettingsResponse {
    @JsonProperty(value = "status")
    String status;

    public String getStatus() {
        return status;
    }
}
