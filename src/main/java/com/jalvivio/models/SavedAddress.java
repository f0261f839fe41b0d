package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * SavedAddress.java - Represents a saved address.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SavedAddress extends PaymentAddress {
}
