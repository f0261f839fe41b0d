/*
 * Generated wiring that creates a new BannerImageAdapter on each getInstance_ call, injects the
 * trackers, bus and context, and only then calls init, so the items list exists before any pager
 * asks for the count.
 */
package com.jalvivio.adapter;

import android.content.Context;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.event.JalvivioBus_;

public final class BannerImageAdapter_
    extends BannerImageAdapter
{

    private Context appContext;

    private BannerImageAdapter_(Context context) {
        appContext = context;
        init_();
    }

    public static BannerImageAdapter_ getInstance_(Context context) {
        return new BannerImageAdapter_(context);
    }

    private void init_() {
        trackers = Trackers_.getInstance_(appContext);
        jalvivioBus = JalvivioBus_.getInstance_(appContext);
        context = appContext;
        init();
    }

}
