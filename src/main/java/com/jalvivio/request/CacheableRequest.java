/*
 * Lets a request supply a string key through getCacheKey.
 */
package com.jalvivio.request;

public interface CacheableRequest {
    String getCacheKey();
}
