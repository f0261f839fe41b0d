/*
 * Builds a BannerActionResolver for a context, filling its bulk field during construction so that
 * resolve can be called at once. Each getInstance_ call returns a new object.
 */
package com.jalvivio.service;

import android.content.Context;

import com.jalvivio.storage.Bulk_;

public final class BannerActionResolver_
    extends BannerActionResolver
{


    private Context context_;

    private BannerActionResolver_(Context context) {
        context_ = context;
        init_();
    }

    public static BannerActionResolver_ getInstance_(Context context) {
        return new BannerActionResolver_(context);
    }

    private void init_() {
        bulk = Bulk_.getInstance_(context_);
    }

}
