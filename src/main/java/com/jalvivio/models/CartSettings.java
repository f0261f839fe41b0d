package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * CartSettings.java - Represents the shopping cart settings.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CartSettings {

    //Should the cart display the add button?
    @SuppressWarnings("WeakerAccess")
    @JsonProperty("can_add")
    boolean canAdd;

    //Should the cart display the remove button?
    @SuppressWarnings("WeakerAccess")
    @JsonProperty("can_remove")
    boolean canRemove;

    //Number of items in the cart.
    @SuppressWarnings("WeakerAccess") @JsonProperty int count;

    //Should the cart display the add button?
    @SuppressWarnings({"unused", "WeakerAccess"})
    public boolean isCanAdd() {
        // Returns false when "can_add" was absent from the JSON, because a primitive boolean
        // defaults to false.
        return canAdd;
    }

    //Should the cart display the remove button?
    @SuppressWarnings({"unused", "WeakerAccess"})
    public boolean isCanRemove() {
        // Returns false when "can_remove" was absent from the JSON.
        return canRemove;
    }

    //Number of items in the cart.
    @SuppressWarnings("WeakerAccess")
    public int getCount() {
        // Returns 0 when "count" was absent from the JSON.
        return count;
    }
}
