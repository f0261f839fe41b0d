/*
 * Renders one category group in one of two modes chosen by bind. A group with an image shows a
 * banner scaled to the display width. A plain group fills a collapsible list of subcategory rows
 * whose full height is summed up front, and a tap on the arrow animates the list open or shut. In
 * both modes a tap on the group posts a CategorySelectEvent on the bus. The arrow's drawable level
 * follows the state: 0 when collapsed and 5000 when expanded.
 */
package com.jalvivio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.CategorySelectEvent;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.utils.ResourceUtils;
import com.jalvivio.utils.Util;
import com.jalvivio.view.target.CategoryGroupIconTarget;
import com.bumptech.glide.Glide;

public class CategoryGroupItemView extends LinearLayout {

    HomepageItemView categoryNameView;

    ImageView categoryImageView;

    LinearLayout categoriesView;

    View bottomLine;

    /**
     * Left text padding used when no icon is shown; the right padding applies in both cases.
     */
    int categoryNameLeftPadding;

    int categoryNameRightPadding;

    JalvivioBus jalvivioBus;

    /**
     * Mutated so that level changes made here do not alter other users of icon_32_up.
     */
    private Drawable mDrawable;
    /**
     * Set by bind and otherwise flipped only when a toggle animation ends.
     */
    private boolean mExpanded = false;
    private int mContentHeight = 0;

    public CategoryGroupItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_32_up).mutate();
    }

    /**
     * The expanded argument sets the start state without animation. The arrow level jumps to 5000
     * or 0, and bindCategory sizes the list to full or zero height to match.
     */
    public void bind(final BulkResponse.Categories.Category category, boolean expanded) {
        mExpanded = expanded;
        mDrawable.setLevel(mExpanded ? 5000 : 0);
        // A hidden category keeps its banner or subcategory list but loses the name bar, and with
        // it the arrow toggle and the tinted background.
        if (!category.isHidden()) {
            categoryNameView.setText(category.getName());
            categoryNameView.setVisibility(VISIBLE);
        } else {
            categoryNameView.setVisibility(GONE);
        }
        if (category.getImage() != null) {
            bindImagedCategory(category);
            bottomLine.setVisibility(GONE);
        } else {
            bindCategory(category);
            bottomLine.setVisibility(VISIBLE);
        }
        bindIcon(category);
    }

    private void bindCategory(final BulkResponse.Categories.Category category) {
        categoryImageView.setVisibility(GONE);
        if (!category.isHidden()) {
            categoryNameView.setBackgroundColor(ContextCompat.getColor(getContext(), com.jalvivio.aqt.R.color.a1));
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jalvivioBus.post(new CategorySelectEvent(category.getId(), category.getName()));
            }
        });
        if (category.getItems() != null && !category.getItems().isEmpty()) {
            mContentHeight = 0;
            // removeAllViewsInLayout skips the immediate relayout; the requestLayout below
            // triggers one once the new height is set.
            categoriesView.removeAllViewsInLayout();
            int itemHeight = getResources().getDimensionPixelOffset(com.jalvivio.aqt.R.dimen.list_item_height);
            int dividerHeight = getResources().getDimensionPixelOffset(com.jalvivio.aqt.R.dimen.list_item_divider_height);
            for (BulkResponse.Categories.Category item : category.getItems()) {
                CategoryItemView view = CategoryItemView_.build(getContext());
                view.bind(item);
                categoriesView.addView(view);
                // With an item height of 48 and a divider of 1 pixel, three subcategories sum to 3
                // × 49 = 147, the height used when expanded.
                mContentHeight += itemHeight + dividerHeight;
            }
            categoriesView.getLayoutParams().height = mExpanded ? mContentHeight : 0;
            categoriesView.requestLayout();
            if (!category.isHidden()) {
                categoryNameView.setTextDrawable(null, null, mDrawable, null);
                // The listener consumes every event, so taps are routed by hand on finger up. A
                // tap on the arrow toggles the list, and any other tap inside the view calls
                // performClick, which fires the click listener set above.
                this.setOnTouchListener(new OnTouchListener() {

                    AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

                    ObjectAnimator runningAnimator;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int action = event.getActionMasked();
                        switch (action) {
                            case MotionEvent.ACTION_UP:
                                if (isTouchedInTextViewDrawableBounds(event, categoryNameView.getTextView(), mDrawable)) {
                                    // A tap during a running toggle is ignored, so mExpanded
                                    // cannot flip while the height is still changing.
                                    if (runningAnimator != null && runningAnimator.isRunning()) {
                                        break;
                                    }
                                    // Animates from the current height to the opposite state.
                                    // mExpanded still holds the old state here and flips only when
                                    // the animation ends.
                                    ObjectAnimator objectAnimator = ObjectAnimator.ofInt(categoriesView, VIEW_LAYOUT_HEIGHT,
                                            new int[]{categoriesView.getHeight(),
                                                    !mExpanded ? mContentHeight : 0});
                                    objectAnimator.setInterpolator(interpolator);
                                    objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            final float fraction = animation.getAnimatedFraction();
                                            // Expanding moves the level from 0 to 5000 and
                                            // collapsing from 5000 to 10000. For example, at
                                            // fraction 0.5 while collapsing the level is 7500.
                                            int level = (int) (fraction * 5000);
                                            if (mExpanded) {
                                                level += 5000;
                                            }
                                            mDrawable.setLevel(level);
                                        }
                                    });
                                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            mExpanded = !mExpanded;
                                        }
                                    });
                                    runningAnimator = objectAnimator;
                                    objectAnimator.start();
                                }
                                else if (isTouchedInThis(event)) {
                                    performClick();
                                }
                                break;
                        }
                        return true;
                    }
                });
            }
        } else {
            // With no subcategories the list is emptied and collapsed, and no arrow or toggle is
            // attached here.
            categoriesView.removeAllViews();
            categoriesView.getLayoutParams().height = 0;
            categoriesView.requestLayout();
        }
    }

    /**
     * Tests the event against a strip at the right end of the text view. Horizontally it runs from
     * getRight minus the drawable width and right padding up to getRight, and vertically between
     * the top and bottom padding. For example, right 400, a 32-wide drawable and padding 16 give x
     * from 352 to 400.
     */
    private boolean isTouchedInTextViewDrawableBounds(MotionEvent event,
                                                      TextView textView, Drawable drawable) {
        Rect b = drawable.getBounds();
        int x = (int) event.getX();
        int y = (int) event.getY();
        int right = textView.getRight();
        int left = right - b.width() - textView.getPaddingRight();
        int top = textView.getPaddingTop();
        int bottom = textView.getHeight() - textView.getPaddingBottom();
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Counts only a finger lifted within this view's width and measured height as a click.
     */
    private boolean isTouchedInThis(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int right = getWidth();
        int left = 0;
        int top = 0;
        int bottom = getMeasuredHeight();
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Exposes layoutParams.height as an animatable property; each set requests layout so every
     * frame resizes the list.
     */
    private static final Property<View, Integer> VIEW_LAYOUT_HEIGHT =
            new Property<View, Integer>(Integer.class, "viewLayoutHeight") {
                @Override
                public void set(View view, Integer height) {
                    view.getLayoutParams().height = height;
                    view.requestLayout();
                }

                @Override
                public Integer get(View view) {
                    return view.getLayoutParams().height;
                }
            };

    private void bindImagedCategory(final BulkResponse.Categories.Category category) {
        BulkResponse.Image image = category.getImage();
        int width = Util.getDisplayWidth(getContext());
        // Keeps the image's aspect ratio: a 1080-wide display and a 540×270 image give 1080 / 540
        // × 270 = 540 pixels high.
        int height = Math.round((float) width / image.getWidth() * image.getHeight());
        categoryImageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        categoryImageView.setVisibility(VISIBLE);
        Glide.with(getContext())
                .load(image.getUrl())
                .dontAnimate()
                .centerCrop()
                .into(categoryImageView);
        // Over the banner the name bar uses a1 at 0.7 alpha and shows a next icon instead of the
        // arrow.
        if (!category.isHidden()) {
            categoryNameView.setBackgroundColor(ResourceUtils.adjustAlpha(
                    ContextCompat.getColor(getContext(), com.jalvivio.aqt.R.color.a1),
                    0.7f));
            categoryNameView.setTextDrawable(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_32_next), null);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                jalvivioBus.post(new CategorySelectEvent(category.getId(), category.getName()));
            }
        });
    }

    /**
     * With an icon, the left text padding drops to 0 and the icon is loaded into
     * CategoryGroupIconTarget along with the arrow drawable. Otherwise the configured left padding
     * is restored, which matters when a row is rebound from a category with an icon to one
     * without.
     */
    private void bindIcon(final BulkResponse.Categories.Category category) {
        if (!category.isHidden() && category.getIcon() != null) {
            categoryNameView.getTextView().setPadding(0, 0, categoryNameRightPadding, 0);
            Glide.with(getContext())
                    .load(category.getIcon())
                    .dontAnimate()
                    .centerCrop()
                    .into(new CategoryGroupIconTarget(categoryNameView.getTextView(), mDrawable));
        } else {
            categoryNameView.getTextView().setPadding(categoryNameLeftPadding, 0, categoryNameRightPadding, 0);
        }
    }

}
