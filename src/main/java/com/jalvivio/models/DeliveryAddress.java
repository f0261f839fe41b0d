package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * DeliveryAddress.java - Represents a delivery address.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryAddress extends Address {
}
