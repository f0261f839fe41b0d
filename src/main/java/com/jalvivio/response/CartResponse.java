/*
 * Reads a JSON reply carrying only a cart object into a BulkResponse.Cart, ignoring other keys.
 */
package com.jalvivio.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)

public class CartResponse {
    @JsonProperty BulkResponse.Cart cart;

    public BulkResponse.Cart getCart() {
        return cart;
    }
}
