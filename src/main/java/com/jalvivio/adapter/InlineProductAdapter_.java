package com.jalvivio.adapter;

import android.content.Context;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.event.JalvivioBus_;

public final class InlineProductAdapter_
    extends InlineProductAdapter
{

    private Context context_;

    private InlineProductAdapter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new adapter per call, tied to the given context.
     */
    public static InlineProductAdapter_ getInstance_(Context context) {
        return new InlineProductAdapter_(context);
    }

    /**
     * Bus and trackers are set here; context must be an JalvivioActivity for rows to bind.
     */
    private void init_() {
        jalvivioBus = JalvivioBus_.getInstance_(context_);
        trackers = Trackers_.getInstance_(context_);
        context = context_;
    }

}
