/*
 * Shows a category's optional banner image over a list of its child categories, which starts
 * either cut to the first three rows or animated open to full height. bind picks the mode and
 * sizes the image, then bindCategories builds and measures one row per child to total the
 * collapsed and full heights. The height animation writes through mViewHeightProperty, which also
 * redraws the list given to setListView, so that list must be set before any expand. Row taps and
 * expansion also send tracker events.
 */
package com.jalvivio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvivio.activity.JalvivioActivity;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.CategorySelectEvent;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.utils.Util;
import com.bumptech.glide.Glide;

public class CategoryListView extends LinearLayout {

    ImageView image;
    FrameLayout categoryExpander;
    LinearLayout categoriesView;
    JalvivioBus jalvivioBus;
    Trackers trackers;
    private AbsListView mListView;
    private Interpolator mSmoothInterpolator;
    private Property<View, Integer> mViewHeightProperty;
    private int mCount = 0;
    private int mHeight = 0;
    private int mCollapsedHeight = 0;

    /**
     * bind sets this to !defaultExpanded; collapse acts only while it is true and expand only
     * while it is false, and each of them flips it.
     */
    private boolean mCollapse = true;
    private boolean isDefaultExpanded = false;

    public CategoryListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mSmoothInterpolator = new AccelerateDecelerateInterpolator();
        mViewHeightProperty = new Property<View, Integer>(Integer.class, "viewLayoutHeight") {
            @Override
            public void set(View arg0, Integer value) {
                // Each animation step writes the layout height, requests a new layout and redraws
                // the host list's rows.
                arg0.getLayoutParams().height = value;
                arg0.requestLayout();
                mListView.invalidateViews();
            }

            @Override
            public Integer get(View arg0) {
                return arg0.getLayoutParams().height;
            }
        };
    }

    public void bind(final BulkResponse.Categories.Category category, boolean defaultExpanded) {
        // Default-expanded counts every row toward the collapsed height and makes bindCategories
        // call expand, so the animation then runs from full height to full height.
        isDefaultExpanded = defaultExpanded;
        mCollapse = !defaultExpanded;
        if (category.getImage() != null) {
            BulkResponse.Image categoryImage = category.getImage();
            int displayWidth = Util.getDisplayWidth(getContext());
            // Keeps the image's aspect ratio at display width, with both image sizes truncated to
            // int first: a 600x300 image on a 1080-pixel display gets 1080 / 600 * 300 = 540
            // pixels of height.
            int imageHeight = Math.round((float) displayWidth / (float) (int) categoryImage.getWidth() * ((int) categoryImage.getHeight()));
            image.setLayoutParams(new LinearLayout.LayoutParams(displayWidth, imageHeight));
            image.setVisibility(VISIBLE);
            Glide.with(getContext()).load(categoryImage.getUrl()).into(image);
        } else {
            image.setVisibility(GONE);
        }
        bindCategories(category);
    }

    private void bindCategories(final BulkResponse.Categories.Category category) {
        // A null item list counts as zero children; a null or empty list hides both the list and
        // the expander.
        mCount = category.getItems() != null ? category.getItems().size() : 0;
        if (category.getItems() != null && !category.getItems().isEmpty()) {
            mCount = category.getItems().size();
            mCollapsedHeight = 0;
            mHeight = 0;
            // Removing the old rows and zeroing both heights keeps a rebind from stacking rows or
            // sums.
            categoriesView.removeAllViews();
            for (int i = 0; i < mCount; i++) {
                final BulkResponse.Categories.Category child = category.getItems().get(i);
                CategoryItemView categoryItemView = CategoryItemView_.build(getContext());
                categoryItemView.bind(child);
                // Replaces the listener CategoryItemView.bind just set, so a tap also sends a
                // tracker event before posting the same CategorySelectEvent.
                categoryItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JalvivioActivity activity = (JalvivioActivity) getContext();
                        trackers.event(activity.getScreen(), Trackers.Category.BUTTON, Trackers.Action.CLICK, child.getName());
                        jalvivioBus.post(new CategorySelectEvent(child.getId(), child.getName()));
                    }
                });
                // Two UNSPECIFIED measure specs let each row report its natural height before it
                // is attached.
                categoryItemView.measure(0, 0);
                // Collapsed state shows only the first three children
                if (i < 3 || isDefaultExpanded) {
                    mCollapsedHeight += categoryItemView.getMeasuredHeight();
                }
                // Four 40-pixel rows give mHeight 160 and mCollapsedHeight 120, or 160 when
                // default-expanded.
                mHeight += categoryItemView.getMeasuredHeight();
                categoriesView.addView(categoryItemView);
            }
            categoriesView.setVisibility(VISIBLE);
            categoryExpander.setVisibility(VISIBLE);
            if (mCollapse) {
                collapse();
            } else {
                expand();
            }
        } else {
            categoriesView.setVisibility(GONE);
            categoryExpander.setVisibility(GONE);
        }
    }

    public void setListView(AbsListView listView) {
        mListView = listView;
    }

    public void collapse() {
        if (mCollapse) {
            mCollapse = false;
            // With three rows or fewer the collapsed height already shows them all, so the
            // expander is hidden.
            if (3 < mCount) categoryExpander.setVisibility(VISIBLE);
            else categoryExpander.setVisibility(GONE);
            categoriesView.getLayoutParams().height = mCollapsedHeight;
        }
    }

    /**
     * Runs only while mCollapse is false. It animates from mCollapsedHeight to mHeight and hides
     * the expander as the animation starts. getContext() must be an JalvivioActivity, here and in
     * the row click listener.
     */
    public void expand() {
        if (!mCollapse) {
            mCollapse = true;
            ObjectAnimator animator = ObjectAnimator.ofInt(categoriesView, mViewHeightProperty,
                    mCollapsedHeight, mHeight);
            animator.setInterpolator(mSmoothInterpolator);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    categoryExpander.setVisibility(GONE);
                }
            });
            animator.start();

            // Views bound as default-expanded skip this tracker event.
            if (!isDefaultExpanded) {
                JalvivioActivity activity = (JalvivioActivity) getContext();
                trackers.event(activity.getScreen(), Trackers.Category.CATEGORY, Trackers.Action.CLICK, "CategoryChildren");
            }

        }
    }
}
