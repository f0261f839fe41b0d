/*
 * Holds a form payload: a title, the label text for the message input, and the product it
 * concerns, each null when its key is missing.
 */
package com.jalvivio.response;

import com.jalvivio.entity.ProductDetail;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionFormResponse {
    @JsonProperty("title")
    String title;
    @JsonProperty("input_message_label")
    String label;
    @JsonProperty("product")
    ProductDetail product;

    public ProductDetail getProduct() {
        return product;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }
}
