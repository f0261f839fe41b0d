/*
 * Creates a CacheKeyFactory for a context and gives it a User_ preferences object built on that
 * context. Each getInstance_ call returns a new factory.
 */
package com.jalvivio.service;

import android.content.Context;

import com.jalvivio.preferences.User_;

public final class CacheKeyFactory_
    extends CacheKeyFactory
{


    private Context context_;

    private CacheKeyFactory_(Context context) {
        context_ = context;
        init_();
    }

    public static CacheKeyFactory_ getInstance_(Context context) {
        return new CacheKeyFactory_(context);
    }

    private void init_() {
        user = new User_(context_);
    }

}
