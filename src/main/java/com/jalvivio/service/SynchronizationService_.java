/*
 * Subclass that fills the wish list, bus and search request fields in init_ before the parent's
 * onCreate, which starts the SpiceManager.
 */
package com.jalvivio.service;

import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.request.SearchRequest_;
import com.jalvivio.storage.WishList_;

public final class SynchronizationService_ extends SynchronizationService {

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        wishList = WishList_.getInstance_(this);
        jalvivioBus = JalvivioBus_.getInstance_(this);
        searchRequest = SearchRequest_.getInstance_(this);
    }

}
