// Stand-in for Google Analytics' ecommerce ProductAction (Play services are not served here): keeps
// the action and its transaction and checkout fields for the hit map.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

    public static final String ACTION_ADD = "add";
    public static final String ACTION_CHECKOUT = "checkout";
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_DETAIL = "detail";
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> fields = new HashMap<>();

    public ProductAction(String action) {
        fields.put("&pa", action);
    }

    private ProductAction put(String key, Object value) {
        if (value != null) {
            fields.put(key, String.valueOf(value));
        }
        return this;
    }

    public ProductAction setTransactionId(String value) {
        return put("&ti", value);
    }

    public ProductAction setTransactionAffiliation(String value) {
        return put("&ta", value);
    }

    public ProductAction setTransactionRevenue(double value) {
        return put("&tr", value);
    }

    public ProductAction setTransactionShipping(double value) {
        return put("&ts", value);
    }

    public ProductAction setTransactionCouponCode(String value) {
        return put("&tcc", value);
    }

    public ProductAction setCheckoutStep(int value) {
        return put("&cos", value);
    }

    public ProductAction setCheckoutOptions(String value) {
        return put("&col", value);
    }

    public ProductAction setProductActionList(String value) {
        return put("&pal", value);
    }

    public Map<String, String> build() {
        return new HashMap<>(fields);
    }
}
