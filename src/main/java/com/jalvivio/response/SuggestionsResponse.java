/*
 * Jackson maps the autocomplete JSON into two lists of suggestions, each entry carrying an id and
 * a name; categories also carry a count that can be set after parsing. Unknown keys are ignored at
 * every level.
 */
package com.jalvivio.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-text autocomplete results: matching categories, then matching products.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SuggestionsResponse {
    /**
     * Starts empty, so a response without this key yields an empty list rather than null.
     */
    @JsonProperty("categories")
    List<Category> categories = new ArrayList<>();

    @JsonProperty("products")
    List<Product> products = new ArrayList<>();

    public List<Category> getCategories() {
        return categories;
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Shared base holding the id and name fields that both suggestion kinds read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Suggestion {
        @JsonProperty("id")
        String id;

        @JsonProperty("name")
        String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * A null count is filled in by the client from the bulk categories.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Category extends Suggestion {
        @JsonProperty("count")
        Integer count;

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }
    }

    /**
     * Adds no fields; its own type keeps product entries apart from category ones.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Product extends Suggestion {
    }
}
