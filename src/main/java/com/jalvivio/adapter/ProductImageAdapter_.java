/*
 * Factory subclass: each getInstance_ call makes a new ProductImageAdapter, sets its context and
 * runs init, so the URL list exists before bind.
 */
package com.jalvivio.adapter;

import android.content.Context;

public final class ProductImageAdapter_
    extends ProductImageAdapter
{

    private Context context_;

    private ProductImageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ProductImageAdapter_ getInstance_(Context context) {
        return new ProductImageAdapter_(context);
    }

    private void init_() {
        context = context_;
        init();
    }

}
