/*
 * Holds one Entity that the setters change in place. loadDataFromNetwork sends it through
 * productRestClient.search and returns the response data, or throws JalvivioRestException when the
 * response carries an error. The nested Filter is Parcelable, so it can go through a Bundle. Its
 * clone works by a Parcel round trip, which is used by equals-safe copying in Builder.build. init
 * must run after productRestClient is set, because it reads the client's rest template.
 */
package com.jalvivio.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.request.util.Sorter;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.ProductResponse;
import com.jalvivio.response.SearchResponse;
import com.jalvivio.rest.ProductRestClient;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Product search by filter, sort and page. Built by the generated SearchRequest_ subclass, which
 * injects the rest client and then calls init(). The same instance is changed and sent again for
 * every page.
 */
@EBean
public class SearchRequest extends JalvivioRequest<SearchResponse> {

    @Bean
    ProductRestClient productRestClient;

    /**
     * Values set for one page stay until changed, so the filter and sort carry over to the next
     * page.
     */
    Entity entity = new Entity();

    public SearchRequest() {
        super(SearchResponse.class);
    }

    @AfterInject
    protected void init() {
        setRestTemplate(productRestClient.getRestTemplate());
    }

    @Override
    public SearchResponse loadDataFromNetwork() {
        // The error sits in the response body, so it is checked here and not through the HTTP
        // status.
        JalvivioResponse<SearchResponse> response = productRestClient.search(entity);
        if (response.hasError()) {
            throw new JalvivioRestException(response.getError());
        }
        return response.getData();
    }

    /**
     * Id of a predefined server-side filter (deep link "filter_id"); null for none.
     */
    public void setId(String id) {
        entity.id = id;
    }

    public void setFilter(Entity.Filter filter) {
        // Stores the given object itself, so later changes to it change what the next page sends.
        // A null filter is left out of the JSON.
        entity.filter = filter;
    }

    /**
     * A sorter that is null or not fully set sends neither order nor direction, leaving the
     * server's default sort.
     */
    public void setSort(Sorter sorter) {
        boolean set = sorter != null && sorter.isSet();
        // For a fully set sorter, both enum values are sent. For null or a partly set sorter, both
        // become null and NON_NULL drops the keys.
        entity.order = set ? sorter.getOrder().getValue() : null;
        entity.direction = set ? sorter.getDirection().getValue() : null;
    }

    /**
     * Page index from the endless scroll, 0 for the first page.
     */
    public void setOffset(int offset) {
        // Autoboxed to the Integer field.
        entity.offset = offset;
    }

    /**
     * Request entity
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entity {
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("filter_id")
        String id;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("order")
        String order;
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("direction")
        String direction;
        /**
         * Has no include rule and starts at 0, so with default mapper settings it is always sent.
         */
        @JsonProperty("offset")
        Integer offset = 0;
        /**
         * Starts as an empty Filter, which is still sent: its empty lists and null members are
         * dropped, leaving "filter": {}.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        @JsonProperty("filter")
        Filter filter = new Filter();

        /**
         * Search restrictions. Lists are never null; empty and null members are left out of the
         * JSON. Equal by value, and clone() gives an independent deep copy.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        public static class Filter implements Parcelable {

            public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {
                @Override
                public Filter createFromParcel(Parcel source) {
                    return new Filter(source);
                }

                @Override
                public Filter[] newArray(int size) {
                    return new Filter[size];
                }
            };

            /**
             * The category first, as ProductActivity reads element 0 as the category id.
             */
            @JsonProperty("category_path_ids")
            List<String> categoryPathIds = new ArrayList<>();
            @JsonProperty("product_ids")
            List<String> productIds = new ArrayList<>();
            @JsonProperty("labels")
            List<String> labels = new ArrayList<>();
            @JsonProperty("manufacturers")
            List<String> manufacturers = new ArrayList<>();
            @JsonProperty("params")
            List<Param> params = new ArrayList<>();
            /**
             * Null until a price range is chosen or taken from the first response.
             */
            @JsonProperty("price")
            Price price;
            @JsonProperty("fulltext")
            String fulltext;
            @JsonProperty("carousel_id")
            String carouselId;
            /**
             * "product_id" and "product_relation_id" of a product carousel's filter.
             */
            @JsonProperty("carousel_filter")
            HashMap<String, String> carouselFilter;

            public Filter() {
            }

            @SuppressWarnings("unchecked")
            protected Filter(Parcel in) {
                // The read order must match writeToParcel exactly; any change to one must be made
                // to the other.
                in.readStringList(categoryPathIds);
                in.readStringList(productIds);
                in.readStringList(labels);
                in.readStringList(manufacturers);
                // The count comes first, then a name and a value list per param. For two params
                // that is 2, name, list, name, list.
                for (int i = in.readInt(); i > 0; i--) {
                    Param param = new Param();
                    param.name = in.readString();
                    in.readStringList(param.values);
                    params.add(param);
                }
                // The byte written at 817 says whether a price follows. min and max go through
                // readValue, so a null bound stays null.
                if (in.readByte() != 0) {
                    price = new Price();
                    price.min = (Float) in.readValue(Float.class.getClassLoader());
                    price.max = (Float) in.readValue(Float.class.getClassLoader());
                }
                fulltext = in.readString();
                carouselId = in.readString();
                // A null map written by writeMap reads back as null.
                carouselFilter = in.readHashMap(String.class.getClassLoader());
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeStringList(categoryPathIds);
                dest.writeStringList(productIds);
                dest.writeStringList(labels);
                dest.writeStringList(manufacturers);
                dest.writeInt(params.size());
                for (Param param : params) {
                    dest.writeString(param.name);
                    dest.writeStringList(param.values);
                }
                dest.writeByte((byte) (price != null ? 1 : 0));
                if (price != null) {
                    dest.writeValue(price.min);
                    dest.writeValue(price.max);
                }
                dest.writeString(fulltext);
                dest.writeString(carouselId);
                dest.writeMap(carouselFilter);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Deep copy, made by a round trip through a Parcel.
             */
            @Override
            public Filter clone() {
                // After writeToParcel the position is at the end, so it is reset to 0 before
                // reading back.
                Parcel parcel = Parcel.obtain();
                try {
                    writeToParcel(parcel, 0);
                    parcel.setDataPosition(0);
                    return new Filter(parcel);
                } finally {
                    // The parcel is recycled even when reading throws.
                    parcel.recycle();
                }
            }

            /**
             * These getters return the live lists, so changes through them change this filter.
             */
            public List<String> getCategoryPathIds() {
                return categoryPathIds;
            }

            public List<String> getLabels() {
                return labels;
            }

            public List<String> getManufacturers() {
                return manufacturers;
            }

            public List<Param> getParams() {
                return params;
            }

            public Price getPrice() {
                return price;
            }

            public void setPrice(Price price) {
                this.price = price;
            }

            public String getFulltext() {
                return fulltext;
            }

            public void setFulltext(String fulltext) {
                this.fulltext = fulltext;
            }

            /**
             * Param compares names only, so param values are not checked by this list's equals and
             * are compared separately in equals.
             */
            private List<Object> values() {
                return Arrays.<Object>asList(categoryPathIds, productIds, labels, manufacturers, params, price,
                        fulltext, carouselId, carouselFilter);
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof Filter)) return false;
                Filter filter = (Filter) o;
                // Filters with params color=[red] and color=[blue] match in values() but not in
                // paramValues(), so they are not equal.
                return values().equals(filter.values()) && paramValues().equals(filter.paramValues());
            }

            private List<List<String>> paramValues() {
                List<List<String>> result = new ArrayList<>();
                for (Param param : params) result.add(param.values);
                return result;
            }

            @Override
            public int hashCode() {
                // Leaves out param values; equal filters still get equal hashes, since equals
                // checks at least what values() holds.
                return values().hashCode();
            }

            @Override
            public String toString() {
                return "Filter" + values();
            }

            /**
             * Price range; equal by value.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            @JsonInclude(JsonInclude.Include.NON_NULL)
            public static class Price {
                @JsonProperty("min")
                Float min;
                @JsonProperty("max")
                Float max;

                public Float getMin() {
                    return min;
                }

                public void setMin(Float min) {
                    this.min = min;
                }

                public Float getMax() {
                    return max;
                }

                public void setMax(Float max) {
                    this.max = max;
                }

                @Override
                public boolean equals(Object o) {
                    if (this == o) return true;
                    if (!(o instanceof Price)) return false;
                    Price price = (Price) o;
                    // Comparing lists handles null bounds: (null, 100) equals (null, 100).
                    return Arrays.asList(min, max).equals(Arrays.asList(price.min, price.max));
                }

                @Override
                public int hashCode() {
                    return Arrays.asList(min, max).hashCode();
                }

                @Override
                public String toString() {
                    return "Price{min=" + min + ", max=" + max + '}';
                }
            }

            /**
             * Chosen values of one parameter group. Equal by name, so one entry is kept per group.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class Param {
                @JsonProperty("name")
                String name;
                @JsonProperty("values")
                List<String> values = new ArrayList<>();

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public List<String> getValues() {
                    return values;
                }

                public void setValues(List<String> values) {
                    this.values = values;
                }

                /**
                 * Values joined by ", " for tracking labels.
                 */
                @JsonIgnore
                public String getValuesAsString() {
                    StringBuilder builder = new StringBuilder();
                    for (String value : values) {
                        // The separator goes before every value but the first: ["S", "M"] gives
                        // "S, M", and an empty list gives "".
                        if (builder.length() > 0) builder.append(", ");
                        builder.append(value);
                    }
                    return builder.toString();
                }

                @Override
                public boolean equals(Object o) {
                    if (this == o) return true;
                    if (!(o instanceof Param)) return false;
                    Param param = (Param) o;
                    // Values are ignored, so contains or indexOf on a params list finds a group by
                    // name alone.
                    return name != null ? name.equals(param.name) : param.name == null;
                }

                @Override
                public int hashCode() {
                    return name != null ? name.hashCode() : 0;
                }

                @Override
                public String toString() {
                    return "Param{name='" + name + "', values=" + values + '}';
                }
            }

            /**
             * Builds a filter for one kind of listing: a fulltext, category, label, carousel,
             * product id or product-carousel search.
             */
            public static class Builder {
                /**
                 * A single filter per builder, changed by each call until build copies it.
                 */
                private final Filter filter = new Filter();

                public Builder setFulltext(String fulltext) {
                    filter.fulltext = fulltext;
                    return this;
                }

                public Builder addCategory(String categoryId) {
                    filter.categoryPathIds.add(categoryId);
                    return this;
                }

                public Builder addLabel(String label) {
                    filter.labels.add(label);
                    return this;
                }

                public Builder addCarousel(String carouselId) {
                    // Replaces any earlier id, unlike the adders that append to lists.
                    filter.carouselId = carouselId;
                    return this;
                }

                public Builder addProduct(String productId) {
                    filter.productIds.add(productId);
                    return this;
                }

                public Builder addFilter(ProductResponse.CarouselWidget.Filter carouselFilter) {
                    // Each call makes a new map, replacing any earlier carousel filter.
                    filter.carouselFilter = new HashMap<>();
                    filter.carouselFilter.put("product_id", carouselFilter.getId());
                    filter.carouselFilter.put("product_relation_id", carouselFilter.getRelation());
                    return this;
                }

                /**
                 * Returns a copy, so the builder can go on without changing it.
                 */
                public Filter build() {
                    // build(), then addLabel("x"), then build() again gives a first filter without
                    // "x" and a second one with it.
                    return filter.clone();
                }
            }
        }
    }
}
