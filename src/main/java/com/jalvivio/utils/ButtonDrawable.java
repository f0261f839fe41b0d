/*
 * Gives a view a solid background in the given color, with corners rounded by the button_radius
 * dimension in pixels.
 */
package com.jalvivio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;

import com.jalvivio.aqt.R;

public class ButtonDrawable extends GradientDrawable {

    public ButtonDrawable(Context context, @ColorInt int backgroundColor) {
        super();
        setColor(backgroundColor);
        setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.button_radius));
    }

    /**
     * On API 16 and later, the rounded drawable is set through setBackground, which exists only
     * from that level. Older devices get a plain square color instead, and a null view is ignored.
     */
    @SuppressLint("NewApi")
    public static void initDrawable(View button, @ColorInt int backgroundColor) {
        if (button != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackground(new ButtonDrawable(button.getContext(), backgroundColor));
            } else {
                button.setBackgroundColor(backgroundColor);
            }
        }
    }
}
