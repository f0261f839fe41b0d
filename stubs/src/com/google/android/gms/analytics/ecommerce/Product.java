// Stand-in for Google Analytics' ecommerce Product (Play services are not served here): keeps its
// fields for the hit map.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    private final Map<String, String> fields = new HashMap<>();

    private Product put(String key, Object value) {
        if (value != null) {
            fields.put(key, String.valueOf(value));
        }
        return this;
    }

    public Product setId(String value) {
        return put("id", value);
    }

    public Product setName(String value) {
        return put("nm", value);
    }

    public Product setVariant(String value) {
        return put("va", value);
    }

    public Product setBrand(String value) {
        return put("br", value);
    }

    public Product setCouponCode(String value) {
        return put("cc", value);
    }

    public Product setPrice(double value) {
        return put("pr", value);
    }

    public Product setPosition(int value) {
        return put("ps", value);
    }

    public Product setQuantity(int value) {
        return put("qt", value);
    }

    public Product setCustomDimension(int index, String value) {
        return put("cd" + index, value);
    }

    public Product setCustomMetric(int index, int value) {
        return put("cm" + index, value);
    }

    /** The fields under the given hit prefix, e.g. "&pr1id". */
    public Map<String, String> build(String prefix) {
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            out.put(prefix + entry.getKey(), entry.getValue());
        }
        return out;
    }
}
