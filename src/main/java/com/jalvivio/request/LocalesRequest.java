/*
 * Fetches the locales from LocalesRestClient.getLocales and supplies a fixed cache key. A subclass
 * assigns localesRestClient and cacheKeyFactory, then calls init, before either method is used.
 */
package com.jalvivio.request;

import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.rest.LocalesRestClient;
import com.jalvivio.service.CacheKeyFactory;

import java.util.HashMap;

/**
 * Loads the locales as an untyped HashMap. An error response is thrown as JalvivioRestException.
 */
public class LocalesRequest extends JalvivioRequest<HashMap> implements CacheableRequest {
    public static final String TAG = "LocalesRequest";

    LocalesRestClient localesRestClient;

    CacheKeyFactory cacheKeyFactory;

    protected void init() {
        setRestTemplate(localesRestClient.getRestTemplate());
    }

    public LocalesRequest() {
        super(HashMap.class);
    }

    @Override
    public HashMap loadDataFromNetwork() {
        JalvivioResponse<HashMap> response = localesRestClient.getLocales();

        if (response.hasError()) {
            throw new JalvivioRestException(response.getError());
        }
        return response.getData();
    }

    @Override
    public String getCacheKey() {
        // The key never varies. Every instance builds it from "LocalesRequest" alone, unlike
        // BulkRequest, which appends the time when keys are set.
        return cacheKeyFactory.create(TAG);
    }
}
