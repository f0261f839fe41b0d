/*
 * Factory subclass: each getInstance_ call builds a new ProductAdapter and injects its wish list,
 * trackers and context from the given Context. It then runs init, which sets up the inherited
 * state and sets the detail level to LIST.
 */
package com.jalvivio.adapter;

import android.content.Context;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.storage.WishList_;

public final class ProductAdapter_
    extends ProductAdapter
{

    private Context context_;

    private ProductAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductAdapter_ getInstance_(Context context) {
        return new ProductAdapter_(context);
    }

    private void init_() {
        wishList = WishList_.getInstance_(context_);
        trackers = Trackers_.getInstance_(context_);
        context = context_;
        init();
        init();
    }

}
