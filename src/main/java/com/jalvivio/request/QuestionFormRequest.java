/*
 * Loads the question form for a product and an optional variant through the product REST client's
 * form call, and supplies a cache key for the result. Setters fill an Entity created once in the
 * constructor. loadDataFromNetwork sends that Entity and returns the data part of the reply. The
 * cache key joins the Entity's hash with the configured price's hash, so a different product,
 * variant or price setting usually gives a different key. Dependencies must be assigned before
 * use, and init must run after productRestClient.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.QuestionFormResponse;
import com.jalvivio.rest.ProductRestClient;
import com.jalvivio.service.CacheKeyFactory;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

public class QuestionFormRequest extends JalvivioRequest<QuestionFormResponse> implements CacheableRequest {
    public static final String TAG = "QuestionFormRequest";

    Configuration_ configuration;

    ProductRestClient productRestClient;

    CacheKeyFactory cacheKeyFactory;

    Entity entity;

    public QuestionFormRequest() {
        super(QuestionFormResponse.class);
        entity = new Entity();
    }

    protected void init() {
        this.setRestTemplate(productRestClient.getRestTemplate());
    }

    public void setProductId(String productId) {
        entity.setProductId(productId);
    }

    public void setVariantId(String variantId) {
        entity.setVariantId(variantId);
    }

    @Override
    public QuestionFormResponse loadDataFromNetwork() {
        // An error carried in the response body is turned into JalvivioRestException.
        JalvivioResponse<QuestionFormResponse> jalvivioResponse = productRestClient.form(entity);
        if (jalvivioResponse.hasError()) {
            throw new JalvivioRestException(jalvivioResponse.getError());
        }
        return jalvivioResponse.getData();
    }

    @Override
    public String getCacheKey() {
        // For product "a" with no variant, the entity hash is 97*31 = 3007. With variant "b" it is
        // 3007 + 98 = 3105. In each case the price hash's digits follow.
        String requestHash = String.valueOf(entity.hashCode())
                + String.valueOf(configuration.price().hashCode());
        return cacheKeyFactory.create(TAG, requestHash);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static public class Entity {
        @JsonProperty("product_id")
        String productId;
        @JsonProperty("variant_id")
        String variantId;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getVariantId() {
            return variantId;
        }

        public void setVariantId(String variantId) {
            this.variantId = variantId;
        }

        /**
         * Compares both ids, treating two nulls as equal, consistent with hashCode.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Entity entity = (Entity) o;

            if (productId != null ? !productId.equals(entity.productId) : entity.productId != null)
                return false;
            return !(variantId != null ? !variantId.equals(entity.variantId) : entity.variantId != null);

        }

        @Override
        public int hashCode() {
            int result = productId != null ? productId.hashCode() : 0;
            result = 31 * result + (variantId != null ? variantId.hashCode() : 0);
            return result;
        }
    }
}
