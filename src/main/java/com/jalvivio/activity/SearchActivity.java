/*
 * Product list screen for search results, supplying only the search empty-state message and the
 * search analytics screen type.
 */
package com.jalvivio.activity;

import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;

public class SearchActivity
        extends AbstractProductActivity {
    @Override
    protected int getEmptyViewText() {
        return R.string.search_no_data;
    }

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PRODUCTS_LIST_SEARCH);
    }
}
