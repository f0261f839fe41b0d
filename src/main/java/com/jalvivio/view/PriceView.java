/*
 * A price with an optional label in two text views. The constructors read size, color and style
 * attributes once into fields; prepareView() applies them to the text views, and the bind
 * overloads then set text, strike-through and typefaces per value. Both text views are assigned by
 * subclasses, so prepareView(), bind() and setPriceColor() need those fields set first.
 */
package com.jalvivio.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.R;
import com.jalvivio.entity.Price;

public class PriceView extends RelativeLayout {

    TextView priceView;

    TextView labelView;

    private int mPriceColor;
    private float mPriceSize;
    private int mLabelColor;
    private float mLabelSize;
    /**
     * Style 1, the default, means bold text; any other value uses the Roboto-Light asset typeface.
     */
    private int mStyle;
    private Typeface mTypeface;

    public PriceView(Context context) {
        super(context);
        init(null, 0);
    }

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.PriceView, defStyle, 0);
        try {
            Resources resources = getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();

            // Dimensions come back in pixels and are divided by scaledDensity to get sp, the unit
            // setTextSize(float) uses; for example 36 px at a scaled density of 3 becomes 12 sp.
            mLabelSize = typedArray.getDimension(2, resources.getDimension(com.jalvivio.aqt.R.dimen
                    .text_size_12));
            mLabelSize /= metrics.scaledDensity;
            mLabelColor = typedArray.getColor(3, ContextCompat.getColor(getContext
                    (), com.jalvivio.aqt.R.color.a3));
            mPriceSize = typedArray.getDimension(0, resources.getDimension(com.jalvivio.aqt.R.dimen.text_size_14));
            mPriceSize /= metrics.scaledDensity;
            mPriceColor = typedArray.getColor(1, ContextCompat.getColor(getContext(),
                    com.jalvivio.aqt.R.color.a6));
            mStyle = typedArray.getInt(4, 1);
            mTypeface = Typeface.createFromAsset
                    (getContext().getAssets(), "fonts/Roboto-Light.ttf");
        } finally {
            // The TypedArray must be recycled even when reading throws, hence the finally block.
            typedArray.recycle();
        }
    }

    public void prepareView() {
        labelView.setTextSize(mLabelSize);
        priceView.setTextSize(mPriceSize);

        labelView.setTextColor(mLabelColor);
        priceView.setTextColor(mPriceColor);

        // Applies the attribute-derived sizes and colors and chooses bold or the light typeface by
        // mStyle.
        if (mStyle == 1) {
            labelView.setTypeface(Typeface.DEFAULT_BOLD);
            priceView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            labelView.setTypeface(mTypeface, Typeface.NORMAL);
            priceView.setTypeface(mTypeface, Typeface.NORMAL);
        }
    }

    public void bind(String price) {
        bind(price, false, priceView.getGravity());
    }

    public void bind(String price, boolean strikeThrough) {
        bind(price, strikeThrough, priceView.getGravity());
    }

    /**
     * Hides the label and sets only the price. Strike-through is only added here; bind(Price)
     * clears it for styles other than "common".
     */
    public void bind(String price, boolean strikeThrough, int gravity) {
        labelView.setVisibility(GONE);

        if (strikeThrough) {
            priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        priceView.setText(price);
        priceView.setGravity(gravity);
    }

    /**
     * Requires a non-null style. Any style other than "primary" gets the light typeface at 12 sp.
     * "primary" gets the attribute size and, for style 1, bold. Only "common" is struck through,
     * so a "common" price is 12 sp, light and crossed out.
     */
    public void bind(Price item) {
        labelView.setTypeface(mTypeface, Typeface.NORMAL);

        if (!item.getStyle().equals("primary")) {
            priceView.setTypeface(mTypeface, Typeface.NORMAL);
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            priceView.setTextSize(mPriceSize);
            priceView.setTypeface(mStyle == 1 ? Typeface.DEFAULT_BOLD : mTypeface, Typeface.NORMAL);
        }

        if (item.getStyle().equals("common")) {
            priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            priceView.setPaintFlags(priceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // A null label hides the label view; the price text is always set.
        if (item.getLabel() != null) {
            labelView.setText(item.getLabel());
            labelView.setVisibility(VISIBLE);
        } else {
            labelView.setVisibility(GONE);
        }

        priceView.setText(item.getValue());
    }

    /**
     * Changes only the price text; the label keeps its color.
     */
    public void setPriceColor(int color) {
        priceView.setTextColor(color);
    }
}
