/*
 * Wraps the user object from a response. Only the id is read, as a boxed Integer that is null when
 * absent, and other keys are ignored.
 */
package com.jalvivio.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserResponse {
    @JsonProperty("user")
    User user;

    public User getUser() {
        return user;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class User {
        @JsonProperty("id")
        Integer id;

        public Integer getId() {
            return id;
        }
    }
}
