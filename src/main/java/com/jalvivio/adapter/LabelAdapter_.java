/*
 * Factory subclass: each getInstance_ call builds a new LabelAdapter with its bus, trackers and
 * context taken from the given Context. No init step is needed, because the item list is created
 * in the base class field.
 */
package com.jalvivio.adapter;

import android.content.Context;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.event.JalvivioBus_;

public final class LabelAdapter_
    extends LabelAdapter
{

    private Context context_;

    private LabelAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static LabelAdapter_ getInstance_(Context context) {
        return new LabelAdapter_(context);
    }

    private void init_() {
        jalvivioBus = JalvivioBus_.getInstance_(context_);
        trackers = Trackers_.getInstance_(context_);
        context = context_;
    }

}
