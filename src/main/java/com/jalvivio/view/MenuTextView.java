/*
 * TextView counter badge. prepareView gives it a fixed-size background and centered Roboto Light
 * text reading 0, and starts it disabled; bind replaces the number. The setEnabled override ties
 * the text color to the enabled state, color j2 when enabled and b2 when disabled.
 */
package com.jalvivio.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.jalvivio.R;

public class MenuTextView extends TextView {

    public MenuTextView(final Context context) {
        super(context);
    }


    protected void prepareView() {
        Resources res = getResources();
        setBackgroundResource(R.drawable.menu_text_view_background);
        setWidth(res.getDimensionPixelSize(com.jalvivio.aqt.R.dimen.list_item_count_width));
        setHeight(res.getDimensionPixelSize(com.jalvivio.aqt.R.dimen.list_item_count_height));
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf"));
        // setTextSize(float) takes sp, so this is 12 sp.
        setTextSize(12);
        setText(String.valueOf(0));
        // Starting disabled also applies the disabled text color through the override below.
        setEnabled(false);
    }

    public void bind(int quantity) {
        setText(String.valueOf(quantity));
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        if(isEnabled) {
            setTextColor(getResources().getColor(com.jalvivio.aqt.R.color.j2));
        }
        else {
            setTextColor(getResources().getColor(com.jalvivio.aqt.R.color.b2));
        }

    }

}
