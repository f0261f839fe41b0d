/*
 * Factory subclass: each getInstance_ call makes a new adapter, sets its context and then runs
 * init. This way the translation lookups in bind have a context.
 */
package com.jalvivio.adapter;

import android.content.Context;

public final class MethodAdapter_
    extends MethodAdapter
{

    private Context context_;

    private MethodAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MethodAdapter_ getInstance_(Context context) {
        return new MethodAdapter_(context);
    }

    private void init_() {
        context = context_;
        init();
    }

}
