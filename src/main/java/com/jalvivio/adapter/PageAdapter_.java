/*
 * Factory subclass: each getInstance_ call makes a new PageAdapter, sets its context and runs init
 * to create the empty page list.
 */
package com.jalvivio.adapter;

import android.content.Context;

public final class PageAdapter_
    extends PageAdapter
{

    private Context context_;

    private PageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static PageAdapter_ getInstance_(Context context) {
        return new PageAdapter_(context);
    }

    private void init_() {
        context = context_;
        init();
    }

}
