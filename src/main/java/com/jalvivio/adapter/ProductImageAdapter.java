/*
 * Pages product image URLs in a ViewPager, one centre-cropped ImageView per URL, loaded by Glide
 * with all disk caching. A page indicator gets the same icon for every index. The page view itself
 * is the key returned to the pager and is compared by identity in isViewFromObject. Taps go to
 * whatever listener is set when the tap happens, so setOnImageClickListener works before or after
 * pages exist, and a null listener ignores taps.
 */
package com.jalvivio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvivio.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductImageAdapter extends PagerAdapter implements IconPagerAdapter {

    Context context;

    List<String> items;

    private View.OnClickListener mOnImageClickListener;

    public void init() {

        items = new ArrayList<String>();
    }

    @Override
    public int getIconResId(int index) {

        return R.drawable.product_image_indicator;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public View instantiateItem(final ViewGroup container, int position) {

        final ImageView imageView = new ImageView(context);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnImageClickListener != null) {
                    mOnImageClickListener.onClick(v);
                }
            }
        });
        Glide.with(container.getContext()).load(items.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(imageView);

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ImageView imageView = (ImageView) object;
        // The per-page listener is cleared before removal, so the removed view no longer calls
        // into this adapter.
        imageView.setOnClickListener(null);
        container.removeView(imageView);
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {

        return view == o;
    }

    public void bind(List<String> items) {

        // Copies the new URLs rather than keeping the caller's list.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnImageClickListener(View.OnClickListener onImageClickListener) {
        this.mOnImageClickListener = onImageClickListener;
    }
}
