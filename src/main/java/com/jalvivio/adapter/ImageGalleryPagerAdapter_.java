/*
 * Factory subclass: each getInstance_ call builds a new adapter and fills its bus and context from
 * the given Context. It then runs init, so the item list exists before use.
 */
package com.jalvivio.adapter;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;

public final class ImageGalleryPagerAdapter_
    extends ImageGalleryPagerAdapter
{

    private Context context_;

    private ImageGalleryPagerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ImageGalleryPagerAdapter_ getInstance_(Context context) {
        return new ImageGalleryPagerAdapter_(context);
    }

    private void init_() {
        jalvivioBus = JalvivioBus_.getInstance_(context_);
        context = context_;
        init();
    }

}
