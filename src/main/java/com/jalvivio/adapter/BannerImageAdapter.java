/*
 * Feeds a ViewPager with banner images: bind replaces the banner list, and instantiateItem builds
 * one ParallaxImageView per page, sized from the banner image's width and height. The page object
 * returned to the pager is the view itself, which is why isViewFromObject compares by identity.
 * init must run before getCount or bind, since items starts out null.
 */
package com.jalvivio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvivio.analytics.Trackers;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.view.ParallaxImageView;
import com.jalvivio.view.ParallaxImageView_;

import java.util.ArrayList;
import java.util.List;

public class BannerImageAdapter extends PagerAdapter {
    Context context;

    Trackers trackers;

    JalvivioBus jalvivioBus;

    List<BulkResponse.BannerWidget.Banner> items;

    public void init() {
        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View instantiateItem(ViewGroup collection, int position) {

        final BulkResponse.BannerWidget.Banner banner = items.get(position);

        ParallaxImageView parallaxImageView = ParallaxImageView_.build(context);
        // Width and height come straight from the banner image as pixel sizes; for example, an
        // image 720 by 300 gives a 720x300 page view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(banner.getImage().getWidth().intValue(), banner.getImage().getHeight().intValue());
        parallaxImageView.setLayoutParams(params);
        parallaxImageView.bind(banner, true);

        collection.addView(parallaxImageView);
        return parallaxImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final ParallaxImageView parallaxImageView = (ParallaxImageView) object;
        parallaxImageView.setOnClickListener(null);

        container.removeView(parallaxImageView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void bind(List<BulkResponse.BannerWidget.Banner> banners) {
        // Copies the given banners into the existing list, so later changes to the caller's list
        // do not reach the pager; an empty list leaves zero pages.
        items.clear();
        items.addAll(banners);

        notifyDataSetChanged();
    }
}
