/*
 * Homepage list row made of a text view and a divider view, styled from XML attributes. The
 * constructors only read the attributes into private fields; prepareView later copies them onto
 * textView and dividerView, which HomepageItemView_ assigns after inflating its layout. The public
 * setters afterwards change the child views directly, and only setDividerColor also updates its
 * stored field.
 */
package com.jalvivio.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.R;
import com.jalvivio.event.JalvivioBus;

public class HomepageItemView extends LinearLayout {

    JalvivioBus jalvivioBus;

    private Drawable mTextDrawable;
    private String mText;
    private float mTextSize;
    private int mTextColor;
    private int mTextStyle;
    private Typeface mTextTypeface;
    private int mDividerColor;
    private int mDividerHeight;

    /**
     * Null until a subclass assigns it; prepareView and every setter dereference it.
     */
    TextView textView;

    View dividerView;

    public HomepageItemView(Context context) {
        super(context);
        init(null, 0);
    }

    public HomepageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HomepageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Reads styleable indices 0 to 6. Unset values fall back to app resources, to style 0 or to a
     * transparent divider, while unset text stays null. recycle in finally returns the TypedArray
     * even when a lookup throws.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HomepageItemView, defStyle, 0);

        try {
            Resources res = getResources();
            mText = a.getString(0);
            mTextColor = a.getColor(3, ContextCompat.getColor(getContext(), com.jalvivio.aqt.R.color.a4));
            // Pixel value; for example 48 px with scaledDensity 3.0 becomes 16 after the division
            // below.
            mTextSize = a.getDimension(2, res.getDimension(com.jalvivio.aqt.R.dimen.text_size_16));
            // convert pixels to sp, as TextView.setTextSize expects sp
            mTextSize = mTextSize / res.getDisplayMetrics().scaledDensity;
            // Only 1 makes prepareView choose bold; any other value uses the asset typeface.
            mTextStyle = a.getInt(1, 0);
            mTextTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
            if (a.hasValue(4)) {
                mTextDrawable = a.getDrawable(4);
                if (mTextDrawable != null) {
                    // Lets the drawable ask this view to redraw when it changes state or animates.
                    mTextDrawable.setCallback(this);
                }
            }
            mDividerColor = a.getColor(5, ContextCompat.getColor(getContext(), android.R.color.transparent));
            mDividerHeight = a.getDimensionPixelSize(6,
                    getResources().getDimensionPixelSize(com.jalvivio.aqt.R.dimen.list_item_divider_height));
        } finally {
            a.recycle();
        }
    }

    /**
     * Overwrites anything the setters applied earlier. The drawable goes in the right slot at its
     * intrinsic size; a null one leaves that slot empty.
     */
    public void prepareView() {
        textView.setText(mText);
        textView.setTextSize(mTextSize);
        textView.setTextColor(mTextColor);
        if(mTextStyle == 1) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else {
            textView.setTypeface(mTextTypeface, Typeface.NORMAL);
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, mTextDrawable, null);

        dividerView.setBackgroundColor(mDividerColor);
        // Edits the inflated layout params in place, so the new height applies on the next layout
        // pass.
        dividerView.getLayoutParams().height = mDividerHeight;
    }


    /**
     * Null is ignored instead of clearing the text.
     */
    public void setText(String mText) {
        if (mText != null) {
            textView.setText(mText);
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    /**
     * Null arguments keep the current drawable in that slot, so this cannot remove one; for
     * example (icon, null, null, null) sets the left icon and keeps the right one placed by
     * prepareView.
     */
    public void setTextDrawable(Drawable drawableLeft, Drawable drawableTop, Drawable drawableRight, Drawable drawableBottom) {
        Drawable[] drawables = textView.getCompoundDrawables();
        if(drawableLeft == null) drawableLeft = drawables[0];
        if(drawableTop == null) drawableTop = drawables[1];
        if(drawableRight == null) drawableRight = drawables[2];
        if(drawableBottom == null) drawableBottom = drawables[3];
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

    public void setDividerColor(int mDividerColor) {
        this.mDividerColor = mDividerColor;
        dividerView.setBackgroundColor(mDividerColor);
    }

    public void setTextStyle(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public TextView getTextView() {
        return this.textView;
    }

}
