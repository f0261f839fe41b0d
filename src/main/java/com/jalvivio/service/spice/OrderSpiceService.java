/*
 * RoboSpice background service whose cache manager has no persisters registered, so request
 * results run through it have no persister to be cached with.
 */
package com.jalvivio.service.spice;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;

public class OrderSpiceService extends SpiceService {

    @Override
    public CacheManager createCacheManager(Application application) {
        CacheManager cacheManager = new CacheManager();
        return cacheManager;
    }

}
