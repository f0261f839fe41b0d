// Stand-in for Google Analytics' ecommerce Promotion (Play services are not served here): keeps its
// fields for the hit map.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Promotion {

    private final Map<String, String> fields = new HashMap<>();

    private Promotion put(String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
        return this;
    }

    public Promotion setId(String value) {
        return put("id", value);
    }

    public Promotion setName(String value) {
        return put("nm", value);
    }

    public Promotion setCreative(String value) {
        return put("cr", value);
    }

    public Promotion setPosition(String value) {
        return put("ps", value);
    }

    /** The fields under the given hit prefix, e.g. "&promo1id". */
    public Map<String, String> build(String prefix) {
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            out.put(prefix + entry.getKey(), entry.getValue());
        }
        return out;
    }
}
