/*
 * Identifies a product line by product id and variant id together with a count, each bound to a
 * snake_case JSON key. Equality and hashing use only the two ids, so two entries for the same
 * variant with different counts compare equal and land in the same hash bucket.
 */
package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Product {

    @SuppressWarnings("unused")
    @JsonProperty(value = "product_id")
    String productId;

    @SuppressWarnings("unused")
    @JsonProperty(value = "variant_id")
    String variantId;

    @SuppressWarnings("unused")
    @JsonProperty(value = "count")
    Integer count;

    //---------------------------------------------------------------------------------------------
    // Public methods
    //---------------------------------------------------------------------------------------------
    @SuppressWarnings("unused")
    public String getProductId() {
        return productId;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void setProductId(final String productId) {
        this.productId = productId;
    }

    @SuppressWarnings("unused")
    public String getVariantId() {
        return variantId;
    }

    @SuppressWarnings("unused")
    public void setVariantId(final String variantId) {
        this.variantId = variantId;
    }

    @SuppressWarnings("unused")
    public Integer getCount() {
        return count;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void setCount(final Integer count) {
        this.count = count;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Product)) return false;

        final Product product = (Product) o;

        // productId is dereferenced here and in hashCode, so both expect it to be set; a null
        // variantId is allowed and matches only another null.
        if (!productId.equals(product.productId)) return false;
        if (variantId != null ? !variantId.equals(product.variantId) : product.variantId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = productId.hashCode();
        // A null variantId contributes 0, so productId "a" with no variant hashes to 31 *
        // "a".hashCode(), which is 3007.
        result = 31 * result + (variantId != null ? variantId.hashCode() : 0);
        return result;
    }
}
