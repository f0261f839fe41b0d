package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Page.java - Represents a cart page.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Page {

    //Should the page require the user to accept Terms And Conditions? False by default.
    @SuppressWarnings("WeakerAccess")
    @JsonProperty("tac")
    Boolean tac = false;

    //Cart page URL.
    @SuppressWarnings("WeakerAccess")
    @JsonProperty("url")
    String url;

    //Cart page title.
    @JsonProperty("title")
    String title;

    //Cart page ID.
    @SuppressWarnings({"unused", "WeakerAccess"})
    @JsonProperty("id") Integer id;

    /**
     * Mapped from the JSON key "rank". It is null when the key is absent.
     */
    @SuppressWarnings("unused")
    @JsonProperty Integer rank;

    //Cart page ID.
    @SuppressWarnings("unused")
    public Integer getId() {
        // Null when "id" is absent, because the field is a boxed Integer.
        return id;
    }

    //Cart page title.
    @SuppressWarnings({"WeakerAccess", "unused"})
    public String getTitle() {
        return title;
    }

    //Should the page require the user to accept Terms And Conditions? False by default.
    @SuppressWarnings("WeakerAccess")
    public Boolean isTac() {
        // Can return null rather than false if the JSON sends "tac": null, because the field is a
        // boxed Boolean.
        return tac;
    }

    @SuppressWarnings("unused")
    public String getUrl() {
        return url;
    }

    @SuppressWarnings("unused")
    public Integer getRank() {
        return rank;
    }
}
