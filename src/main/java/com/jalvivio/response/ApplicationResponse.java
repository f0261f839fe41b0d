/*
 * Maps the "app_id" and "version" JSON fields to read-only strings and ignores unknown keys;
 * either field stays null when its key is missing.
 */
package com.jalvivio.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationResponse {
    @JsonProperty(value = "app_id")
    String id;
    @JsonProperty(value = "version")
    String version;

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }
}
