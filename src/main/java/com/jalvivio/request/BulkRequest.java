/*
 * Fetches a bulk response for a list of keys through BulkRestClient and turns an error in the
 * reply into a JalvivioRestException. The keys live in the nested Entity, which is the object
 * handed to the client. A subclass must assign bulkRestClient and cacheKeyFactory, then call init,
 * before loadDataFromNetwork or getCacheKey runs.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.rest.BulkRestClient;
import com.jalvivio.service.CacheKeyFactory;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class BulkRequest extends JalvivioRequest<BulkResponse> implements CacheableRequest {
    public static final String TAG = "BulkRequest";

    BulkRestClient bulkRestClient;

    CacheKeyFactory cacheKeyFactory;

    Entity entity = new Entity();

    public BulkRequest() {
        super(BulkResponse.class);
    }

    public void setKeys(List<String> keys) {
        entity.setKeys(keys);
    }

    /**
     * Replaces any keys set earlier with a one-element list holding "cart". Because keys is then
     * non-null, getCacheKey appends the time.
     */
    public void setCartKey() {
        List<String> list = new ArrayList<>();

        list.add("cart");
        entity.setKeys(list);
    }

    protected void init() {
        setRestTemplate(bulkRestClient.getRestTemplate());
    }

    @Override
    public BulkResponse loadDataFromNetwork() {
        JalvivioResponse<BulkResponse> response = bulkRestClient.get(entity);

        if (response.hasError()) {
            throw new JalvivioRestException(response.getError());
        }
        return response.getData();
    }

    @Override
    public String getCacheKey() {
        // requests with explicit keys get a unique key, so they are never served from cache
        return cacheKeyFactory.create(TAG + (entity.keys!=null ? System.currentTimeMillis() : ""));
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Entity {
        @JsonProperty
        List<String> keys = null;

        public void setKeys(List<String> keys) {
            this.keys = keys;
        }
    }

}
