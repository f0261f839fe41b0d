/*
 * Lists the products saved as favourites by turning the stored favourite ids into a search filter
 * and delegating the search to the parent product list. When there are no favourites, load resets
 * the list without sending a request. When the answer to the first page arrives, the stored
 * favourites are replaced with the returned products before the parent handles the response. Each
 * access to the wish list is wrapped in bind with the default Realm instance and a matching
 * unbind.
 */
package com.jalvivio.activity;

import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.entity.Product;
import com.jalvivio.request.SearchRequest;
import com.jalvivio.response.SearchResponse;
import com.jalvivio.storage.model.Favourite;

import io.realm.Realm;

import java.util.List;

public class WishListActivity extends AbstractProductActivity {

    // Page of the last request sent
    private int page;

    @Override
    protected void load(int page) {
        // The page is remembered so that onRequestSuccess can tell whether the answer belongs to
        // page 0.
        this.page = page;
        wishList.bind(Realm.getDefaultInstance());
        if (!wishList.isEmpty()){
            SearchRequest.Entity.Filter.Builder builder = new SearchRequest.Entity.Filter.Builder();
            List<Favourite> list = wishList.findAll();
            if (!list.isEmpty()) {
                for (Favourite favourite : list) {
                    builder.addProduct(favourite.getId());
                }
            }
            // The parent's load uses this filter for the request. For example, favourites with ids
            // A and B give a filter naming those two products.
            filter = builder.build();
            super.load(page);
        } else {
            // With no favourites the list is reset and no request is sent.
            reset();
        }
        wishList.unbind();
    }

    @Override
    public void onRequestSuccess(SearchResponse response) {
        wishList.bind(Realm.getDefaultInstance());
        // The answer to the first page replaces the stored favourites, so any favourite it omits
        // is dropped locally. An answer to a later page leaves them as they are.
        if (0 == page) {
            wishList.deleteAll();
            for (Product product : response.getProducts()) {
                wishList.save(product, false);
            }
        }
        wishList.unbind();
        super.onRequestSuccess(response);
    }

    @Override
    protected int getEmptyViewText() {
        return R.string.wishlist_no_data;
    }

    @Override
    protected void prepareActionBarTitle() {
        // The title is set only when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getApiText(R.string.menu_items_wishlist));
        }
    }

    @Override
    public Trackers.Screen getScreen(){
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PRODUCTS_LIST_FAVOURITE);
    }
}
