/*
 * Maps a search listing payload: the matching products, the total count, the available filters
 * with their order, and catalog settings. Filter groups nest Param objects, whose Value entries
 * carry a checked flag, counts and the value string. setChecked is the only setter, so the checked
 * state is what callers change after parsing. Param and Value compare by name and by value string
 * alone, so counts play no part in equality.
 */
package com.jalvivio.response;

import com.jalvivio.entity.Product;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResponse {
    @JsonProperty("products")
    List<Product> products;

    /**
     * Boxed but starts at 0, so a missing product_total reads as zero, while an explicit null
     * leaves it null.
     */
    @JsonProperty("product_total")
    Integer productTotal = 0;

    @JsonProperty("filters")
    Filter filters;

    /**
     * An empty list, not null, when filter_order is absent.
     */
    @JsonProperty("filter_order")
    List<String> order = new ArrayList<>();

    @JsonProperty("catalog_settings")
    Settings settings;

    public Integer getProductTotal() {
        return productTotal;
    }

    public List<Product> getProducts() {
        return products;
    }

    public Filter getFilters() {
        return filters;
    }

    public List<String> getOrder() {
        return order;
    }

    public Settings getSettings() {
        return settings;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Settings {
        @JsonProperty("name")
        String name;

        public String getName() {
            return name;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Filter {

        @JsonProperty("params")
        List<Param> params;
        @JsonProperty("manufacturers")
        Param manufacturers;
        @JsonProperty("categories")
        Param categories;
        @JsonProperty("labels")
        Param labels;
        @JsonProperty("price_vat")
        Price price;
        @JsonProperty("category_path_ids")
        List<String> categoryPathIds;
        @JsonProperty("product_ids")
        List<String> productIds;



        public List<Param> getParams() {
            return params;
        }

        public Param getManufacturers() {
            return manufacturers;
        }

        public Param getCategories() {
            return categories;
        }

        public Price getPrice() {
            return price;
        }

        public List<String> getCategoryPathIds() {
            return categoryPathIds;
        }

        public List<String> getProductIds() {
            return productIds;
        }

        public Param getLabels() {
            return labels;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Param {
        @JsonProperty("name")
        String name;
        @JsonProperty("values")
        List<Value> values;

        public String getName() {
            return name;
        }

        public List<Value> getValues() {
            return values;
        }

        @JsonIgnore
        public boolean isChecked() {
            for (Value value : values) {
                if (value != null && value.isChecked() != null && value.isChecked()) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Uses only name for equality and hash, so two groups with the same name but different
         * values are equal. Both methods assume name is non-null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Param)) return false;

            Param param = (Param) o;

            return name.equals(param.name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Value {
            /**
             * The field initializer makes a missing checked key read as false.
             */
            @JsonProperty(value = "checked", defaultValue = "false")
            Boolean checked = false;
            @JsonProperty("count")
            Integer count;
            @JsonProperty("more_count")
            Integer moreCount;
            @JsonProperty("value")
            String value;

            public String getValue() {
                return value;
            }

            public Integer getCount() {
                return count;
            }

            public Integer getMoreCount() {
                return moreCount;
            }

            public Boolean isChecked() {
                return checked;
            }

            /**
             * Changes selection in place, and the owning Param's isChecked reflects the change.
             */
            public void setChecked(Boolean checked) {
                this.checked = checked;
            }

            /**
             * Matches on the value string alone, so a checked and an unchecked entry with value
             * "red" are equal. value must be non-null.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof Value)) return false;

                Value value1 = (Value) o;

                return value.equals(value1.value);

            }

            @Override
            public int hashCode() {
                return value.hashCode();
            }
        }
    }

    /**
     * All bounds are boxed Floats and stay null when the payload omits them.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Price {
        @JsonProperty("name")
        String name;
        @JsonProperty("min")
        Float min;
        @JsonProperty("max")
        Float max;
        @JsonProperty("min_total")
        Float minTotal;
        @JsonProperty("max_total")
        Float maxTotal;

        public String getName() {
            return name;
        }

        public Float getMin() {
            return min;
        }

        public Float getMax() {
            return max;
        }

        public Float getMinTotal() {
            return minTotal;
        }

        public Float getMaxTotal() {
            return maxTotal;
        }
    }
}
