/*
 * Fetches product and category suggestions for a fulltext query. The request holds one Entity, and
 * setFulltext writes into that entity's filter. loadDataFromNetwork sends the entity through the
 * injected ProductRestClient's suggest call, then either returns the unwrapped data or throws
 * JalvivioRestException when the reply carries an error. The cache key is built from the entity's
 * hash, so requests with equal filters and limits pass the same input to the key factory. Both
 * beans must be injected and init must have run before any network or cache call.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.SuggestionsResponse;
import com.jalvivio.rest.ProductRestClient;
import com.jalvivio.service.CacheKeyFactory;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class SuggestionsRequest extends JalvivioRequest<SuggestionsResponse> implements CacheableRequest {

    public static final String TAG = "SuggestionsRequest";

    @Bean
    ProductRestClient productRestClient;
    @Bean
    CacheKeyFactory cacheKeyFactory;
    Entity entity = new Entity();

    public SuggestionsRequest() {
        super(SuggestionsResponse.class);
    }

    /**
     * The rest client's template is handed to the base request only after injection, because
     * productRestClient is still null while the constructor runs.
     */
    @AfterInject
    protected void init() {
        setRestTemplate(productRestClient.getRestTemplate());
    }

    @Override
    public SuggestionsResponse loadDataFromNetwork() {
        JalvivioResponse<SuggestionsResponse> response = productRestClient.suggest(entity);
        // The error object is checked first, so data is never returned from a reply that carries
        // an error.
        if (response.hasError()) {
            throw new JalvivioRestException(response.getError());
        }
        return response.getData();
    }

    public void setFulltext(String fulltext) {
        entity.getFilter().setFulltext(fulltext);
    }

    @Override
    public String getCacheKey() {
        // Example: two requests with fulltext "milk" and the default limits 3 and 3 have equal
        // entities, so their hashes are equal and create receives the same second argument for
        // both.
        return cacheKeyFactory.create(TAG, String.valueOf(entity.hashCode()));
    }

    /**
     * Request entity
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entity {
        /**
         * Both limits default to 3. No setter exists for them, so only code in this package can
         * change what is sent.
         */
        @JsonProperty(value = "product_size")
        Integer productLimit = 3;
        @JsonProperty(value = "category_size")
        Integer categoryLimit = 3;
        @JsonProperty(value = "filter")
        SearchRequest.Entity.Filter filter = new SearchRequest.Entity.Filter();

        public SearchRequest.Entity.Filter getFilter() {
            return filter;
        }

        public void setFilter(SearchRequest.Entity.Filter filter) {
            this.filter = filter;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Entity)) return false;

            Entity entity = (Entity) o;

            // filter, productLimit and categoryLimit are dereferenced without null checks, so
            // equals and hashCode need all three to be non-null.
            if (!filter.equals(entity.filter)) return false;
            if (!productLimit.equals(entity.productLimit)) return false;
            return categoryLimit.equals(entity.categoryLimit);
        }

        @Override
        public int hashCode() {
            int result = filter.hashCode();
            result = 31 * result + productLimit.hashCode();
            result = 31 * result + categoryLimit.hashCode();
            return result;
        }
    }
}
