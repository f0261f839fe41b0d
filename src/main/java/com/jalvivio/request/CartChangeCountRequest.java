/*
 * Sends a change to the count of one cart item to CartRestClient.changeCount and returns the cart
 * data, throwing JalvivioRestException when the reply carries an error. The item is a product id
 * with an optional variant id. The setters fill the nested Entity, which is the body given to the
 * client. A subclass must assign cartRestClient and call init first.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.CartResponse;
import com.jalvivio.rest.CartRestClient;
import com.jalvivio.service.CacheKeyFactory;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CartChangeCountRequest extends JalvivioRequest<CartResponse> {
    public static String TAG = "CartChangeCountRequest";

    CartRestClient cartRestClient;

    CacheKeyFactory cacheKeyFactory;

    Entity entity = new Entity();

    public CartChangeCountRequest() {
        super(CartResponse.class);
    }

    protected void init() {
        setRestTemplate(cartRestClient.getRestTemplate());
    }

    @Override
    public CartResponse loadDataFromNetwork() {
        JalvivioResponse<CartResponse> response = cartRestClient.changeCount(entity);

        if (response.hasError()) {
            throw new JalvivioRestException(response.getError());
        }

        return response.getData();
    }

    public void setProduct(String product_id, String variant_id) {
        this.entity.productId = product_id;
        this.entity.variantId = variant_id;
    }

    /**
     * Boxes the int into addCount. Once set, add_count is written even when it is 0, since only
     * null is left out.
     */
    public void setAddCount(int count) {
        this.entity.addCount = count;
    }

    public void setRemoveCount(int count) {
        this.entity.removeCount = count;
    }

    public void setSetCount(int count) {
        this.entity.setCount = count;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entity {
        /**
         * Unlike the other fields, product_id carries no NON_NULL rule, so it is always part of
         * the body.
         */
        @JsonProperty("product_id")
        String productId;

        /**
         * Each count left unset stays null and is dropped from the JSON. For example,
         * setProduct("7", null) with setAddCount(2) alone yields only product_id "7" and add_count
         * 2.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("variant_id")
        String variantId;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("add_count")
        Integer addCount;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("remove_count")
        Integer removeCount;

        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("set_count")
        Integer setCount;
    }

}
