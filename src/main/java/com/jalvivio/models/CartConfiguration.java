/*
 * Holds cart settings that Jackson reads from JSON: whether adding and removing are allowed, and
 * an item count; keys the class does not declare are ignored.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * CartConfiguration.java - Represents the shopping cart settings.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartConfiguration {

    @SuppressWarnings("WeakerAccess")
    @JsonProperty("can_add")
    boolean canAdd;

    @SuppressWarnings("WeakerAccess")
    @JsonProperty("can_remove")
    boolean canRemove;

    /**
     * Bound from the JSON key "count"; if that key is absent the count stays 0.
     */
    @SuppressWarnings("WeakerAccess") @JsonProperty int count;

    @SuppressWarnings({"unused", "WeakerAccess"})
    public boolean isCanAdd() {
        return canAdd;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public boolean isCanRemove() {
        return canRemove;
    }

    @SuppressWarnings("WeakerAccess")
    public int getCount() {
        return count;
    }
}
