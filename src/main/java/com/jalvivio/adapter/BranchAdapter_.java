/*
 * Generated wiring that returns a new BranchAdapter from each getInstance_ call, with its bus and
 * context fields set from the given context; location starts unset.
 */
package com.jalvivio.adapter;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;

public final class BranchAdapter_
    extends BranchAdapter
{

    private Context appContext;

    private BranchAdapter_(Context context) {
        appContext = context;
        init_();
    }

    public static BranchAdapter_ getInstance_(Context context) {
        return new BranchAdapter_(context);
    }

    private void init_() {
        jalvivioBus = JalvivioBus_.getInstance_(appContext);
        context = appContext;
    }

}
