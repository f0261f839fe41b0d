/*
 * A PriceView with no behavior of its own; its subclass PriceViewWide_ gives it the
 * price_view_wide layout.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;

public class PriceViewWide extends PriceView {

    public PriceViewWide(Context context) {
        super(context);
    }

    public PriceViewWide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceViewWide(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }
}
