// Stand-in for Google Analytics' HitBuilders (Play services are not served here): builds the hit's
// parameter map with Measurement Protocol names.
package com.google.android.gms.analytics;

import android.net.Uri;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {

    @SuppressWarnings("unchecked")
    public static class HitBuilder<T extends HitBuilder> {
        final Map<String, String> map = new HashMap<>();
        private final List<Product> products = new ArrayList<>();
        private final List<Promotion> promotions = new ArrayList<>();
        private final Map<String, List<Product>> impressions = new LinkedHashMap<>();
        private ProductAction productAction;

        public T addProduct(Product product) {
            products.add(product);
            return (T) this;
        }

        public T setProductAction(ProductAction action) {
            productAction = action;
            return (T) this;
        }

        public T addPromotion(Promotion promotion) {
            promotions.add(promotion);
            return (T) this;
        }

        public T setPromotionAction(String action) {
            map.put("&promoa", action);
            return (T) this;
        }

        public T addImpression(Product product, String impressionList) {
            if (!impressions.containsKey(impressionList)) {
                impressions.put(impressionList, new ArrayList<Product>());
            }
            impressions.get(impressionList).add(product);
            return (T) this;
        }

        public T setCampaignParamsFromUrl(String url) {
            Uri uri = Uri.parse(url);
            if (uri.isHierarchical()) {
                String[][] names = {{"utm_source", "&cs"}, {"utm_medium", "&cm"}, {"utm_campaign", "&cn"},
                        {"utm_term", "&ck"}, {"utm_content", "&cc"}, {"gclid", "&gclid"}};
                for (String[] name : names) {
                    String value = uri.getQueryParameter(name[0]);
                    if (value != null) {
                        map.put(name[1], value);
                    }
                }
            }
            return (T) this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(map);
            if (productAction != null) {
                hit.putAll(productAction.build());
            }
            for (int i = 0; i < products.size(); i++) {
                hit.putAll(products.get(i).build("&pr" + (i + 1)));
            }
            for (int i = 0; i < promotions.size(); i++) {
                hit.putAll(promotions.get(i).build("&promo" + (i + 1)));
            }
            int list = 1;
            for (Map.Entry<String, List<Product>> entry : impressions.entrySet()) {
                hit.put("&il" + list + "nm", entry.getKey());
                for (int i = 0; i < entry.getValue().size(); i++) {
                    hit.putAll(entry.getValue().get(i).build("&il" + list + "pi" + (i + 1)));
                }
                list++;
            }
            return hit;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            map.put("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            map.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            map.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            map.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            map.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            map.put("&ev", String.valueOf(value));
            return this;
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() {
            map.put("&t", "timing");
        }

        public TimingBuilder setCategory(String category) {
            map.put("&utc", category);
            return this;
        }

        public TimingBuilder setValue(long value) {
            map.put("&utt", String.valueOf(value));
            return this;
        }
    }
}
