/*
 * Creates a DeepLinkActionResolver bound to a context. Construction sets both the Bulk used for
 * category lookups and the context used to build intents. getInstance_ returns a new object on
 * every call.
 */
package com.jalvivio.service;

import android.content.Context;

import com.jalvivio.storage.Bulk_;

public final class DeepLinkActionResolver_
    extends DeepLinkActionResolver
{


    private Context context_;

    private DeepLinkActionResolver_(Context context) {
        context_ = context;
        init_();
    }

    public static DeepLinkActionResolver_ getInstance_(Context context) {
        return new DeepLinkActionResolver_(context);
    }

    private void init_() {
        bulk = Bulk_.getInstance_(context_);
        context = context_;
    }

}
