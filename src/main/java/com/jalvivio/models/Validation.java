/*
 * Wraps the Rule objects read from a "rules" key; the list starts empty, so a missing key yields
 * no rules rather than null.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Validation.java - List of validation rules.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressWarnings("unused")
public class Validation {

    @JsonProperty
    List<Rule> rules = new ArrayList<>();

    public List<Rule> getRules() {
        return rules;
    }
}
