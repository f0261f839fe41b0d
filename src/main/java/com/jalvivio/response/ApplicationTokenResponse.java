package com.jalvivio.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer to the device-token registration. The app reads none of it; only the status is kept,
 * null when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationTokenResponse {
    @JsonProperty("status")
    String status;

    public String getStatus() {
        return status;
    }
}
