/*
 * Fetches one product's details from the product REST client and supplies a cache key for the
 * result. The Entity holds the lookup: a product id, external product id or stock number chosen
 * through setId, plus an optional variant id. loadDataFromNetwork logs and rethrows server-side
 * HTTP errors, and it turns an error in the reply body into JalvivioRestException. getCacheKey
 * joins the Entity's hash with the hash of the configured price, so the same lookup under a
 * different price setting gets a different key text. configuration, cacheKeyFactory and
 * productRestClient must be assigned before use, and init must run after productRestClient.
 */
package com.jalvivio.request;

import android.util.Log;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.ProductResponse;
import com.jalvivio.rest.ProductRestClient;
import com.jalvivio.service.CacheKeyFactory;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.springframework.web.client.HttpServerErrorException;

public class ProductRequest extends JalvivioRequest<ProductResponse> implements CacheableRequest {
    public static final String TAG = "ProductRequest";

    Configuration_ configuration;

    ProductRestClient productRestClient;

    CacheKeyFactory cacheKeyFactory;

    /**
     * Created in the constructor and never replaced, so identifiers set earlier remain until they
     * are overwritten.
     */
    Entity entity;

    public ProductRequest() {
        super(ProductResponse.class);
        entity = new Entity();
    }

    protected void init() {
        this.setRestTemplate(productRestClient.getRestTemplate());
    }

    public void setId(String id) {
        setId(Entity.KEY_PRODUCT_ID, id);
    }

    /**
     * The key selects which Entity field receives the id, and an unknown key falls back to product
     * id. A null key throws NullPointerException from the string switch. Only the chosen field
     * changes, so calling this with two different keys leaves both fields set and both are sent.
     */
    public void setId(String key, String id) {
        switch (key) {
            case Entity.KEY_PRODUCT_ID:
                entity.setProductId(id);
                break;
            case Entity.KEY_EXTERNAL_ID:
                entity.setExternalId(id);
                break;
            case Entity.KEY_STOCK_NUMBER:
                entity.setStockNumber(id);
                break;
            default:
                entity.setProductId(id);
        }
    }

    public String getProductId() {
        return entity.getProductId();
    }

    public void setVariantId(String variantId) {
        entity.setVariantId(variantId);
    }

    public String getVariantId() {
        return entity.getVariantId();
    }

    @Override
    public ProductResponse loadDataFromNetwork() {
        JalvivioResponse<ProductResponse> jalvivioResponse;
        try {
            jalvivioResponse = productRestClient.detail(entity);
        } catch (HttpServerErrorException e) {
            Log.e(TAG, "", e);
            throw e;
        }
        // An error carried in the response body is turned into JalvivioRestException.
        if (jalvivioResponse.hasError()) {
            throw new JalvivioRestException(jalvivioResponse.getError());
        }
        return jalvivioResponse.getData();
    }

    @Override
    public String getCacheKey() {
        // Both hashes are written as decimal strings and joined. For product id "a" alone, the
        // entity hash is 97*31^3 = 2889727, so with a price hash of 5 the text is "28897275".
        String requestHash = String.valueOf(entity.hashCode())
                + String.valueOf(configuration.price().hashCode());
        return cacheKeyFactory.create(TAG, requestHash);
    }

    /**
     * Class-level NON_NULL leaves unset identifiers out of the JSON; unknown properties are
     * ignored when read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    static public class Entity {
        /**
         * These keys serve both as JSON names and as the values setId accepts.
         */
        public static final String KEY_PRODUCT_ID = "product_id";
        public static final String KEY_EXTERNAL_ID = "external_product_id";
        public static final String KEY_STOCK_NUMBER = "stock_number";

        @JsonProperty(KEY_PRODUCT_ID)
        String productId;
        @JsonProperty(KEY_EXTERNAL_ID)
        String externalId;
        @JsonProperty(KEY_STOCK_NUMBER)
        String stockNumber;
        @JsonProperty("variant_id")
        String variantId;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getExternalId() {
            return externalId;
        }

        public void setExternalId(String externalId) {
            this.externalId = externalId;
        }

        public String getStockNumber() {
            return stockNumber;
        }

        public void setStockNumber(String stockNumber) {
            this.stockNumber = stockNumber;
        }

        public String getVariantId() {
            return variantId;
        }

        public void setVariantId(String variantId) {
            this.variantId = variantId;
        }

        /**
         * Two entities are equal when all four fields match, with two nulls counting as equal.
         * This stays consistent with hashCode, so equal lookups share a cache key.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Entity entity = (Entity) o;

            if (productId != null ? !productId.equals(entity.productId) : entity.productId != null)
                return false;
            if (externalId != null ? !externalId.equals(entity.externalId) : entity.externalId != null)
                return false;
            if (stockNumber != null ? !stockNumber.equals(entity.stockNumber) : entity.stockNumber != null)
                return false;
            return !(variantId != null ? !variantId.equals(entity.variantId) : entity.variantId != null);

        }

        @Override
        public int hashCode() {
            // Folds the four fields in declaration order with multiplier 31, counting null as 0;
            // overflow wraps as int arithmetic does.
            int result = productId != null ? productId.hashCode() : 0;
            result = 31 * result + (externalId != null ? externalId.hashCode() : 0);
            result = 31 * result + (stockNumber != null ? stockNumber.hashCode() : 0);
            result = 31 * result + (variantId != null ? variantId.hashCode() : 0);
            return result;
        }
    }
}
