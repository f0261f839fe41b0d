/*
 * Maps the JSON "addresses" array to a list of SavedAddress and ignores unknown keys; the list
 * stays null when the key is absent.
 */
package com.jalvivio.response;

import com.jalvivio.models.SavedAddress;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressResponse {
    @JsonProperty(value = "addresses")
    List<SavedAddress> addresses;

    public List<SavedAddress> getAddresses() {
        return addresses;
    }
}
