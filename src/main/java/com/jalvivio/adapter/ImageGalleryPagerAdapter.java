/*
 * Supplies a ViewPager with one zoomable image page per URL string in items. instantiateItem
 * builds a SubsamplingScaleImageView, adds it to the container and returns that same view as the
 * page key, which isViewFromObject compares by identity and destroyItem removes. Each page first
 * gets the URI directly, then Glide decodes the same string to a full-size bitmap and swaps it in.
 * bind replaces the list and notifies the pager. init must run before any other call, since items
 * is created there.
 */
package com.jalvivio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivio.event.JalvivioBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryPagerAdapter extends PagerAdapter {

    Context context;

    List<String> items;

    JalvivioBus jalvivioBus;

    public void init() {
        items = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        final SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(context);
        imageView.setImage(ImageSource.uri(Uri.parse(items.get(position))));
        imageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        imageView.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE);
        // A double tap zooms to 2.5x. Pinching out stops at 0.5x, and the minimum scale type keeps
        // the whole image fitting inside the view.
        imageView.setMinScale(0.5f);
        imageView.setMinimumDpi(80);
        imageView.setDoubleTapZoomScale(2.5f);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Target.SIZE_ORIGINAL in both dimensions asks Glide for the bitmap at its full decoded
        // size. onResourceReady then replaces the URI source set above with that bitmap.
        Glide.with(context).load(items.get(position)).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                imageView.setImage(ImageSource.bitmap(resource));
            }
        });

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {

        return view == o;
    }

    public void bind(List<String> items) {

        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
