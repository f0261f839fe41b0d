/*
 * RoboSpice background service whose cache manager holds one Jackson 2 JSON persister, for
 * BulkResponse objects.
 */
package com.jalvivio.service.spice;

import android.app.Application;

import com.jalvivio.response.BulkResponse;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.springandroid.json.jackson2.Jackson2ObjectPersister;

public class BulkSpiceService extends SpiceService {
    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        CacheManager cacheManager = new CacheManager();
        // Only BulkResponse is registered, so it is the only result type this cache can persist;
        // constructing the persister may throw CacheCreationException.
        cacheManager.addPersister(new Jackson2ObjectPersister<>(application, BulkResponse.class));
        return cacheManager;
    }
}
