/*
 * Generated wiring that builds a new FilterAdapter on each getInstance_ call, sets its context and
 * then calls init to create the empty group list.
 */
package com.jalvivio.adapter;

import android.content.Context;

public final class FilterAdapter_
    extends FilterAdapter
{

    private Context appContext;

    private FilterAdapter_(Context context) {
        appContext = context;
        init_();
    }

    public static FilterAdapter_ getInstance_(Context context) {
        return new FilterAdapter_(context);
    }

    private void init_() {
        context = appContext;
        init();
    }

}
