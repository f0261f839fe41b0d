/*
 * Shows a minimal price and a remaining price, each in its own PriceView that is hidden when that
 * price is absent.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalvivio.entity.Price;

public class CartInvalidView extends LinearLayout {

    /**
     * Assigned by CartInvalidView_ once its layout is inflated; bind before that would hit a null
     * field.
     */
    PriceView minimalPriceView;

    PriceView remainingPriceView;

    public CartInvalidView(Context context) {
        super(context);
    }

    public CartInvalidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartInvalidView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The two prices are handled independently. Null sets GONE so the row takes no space, and a
     * value re-shows a view that an earlier bind hid.
     */
    public void bind(Price minimalPrice, Price remainingPrice) {
        if (minimalPrice != null) {
            minimalPriceView.bind(minimalPrice);
            minimalPriceView.setVisibility(VISIBLE);
        } else {
            minimalPriceView.setVisibility(GONE);
        }
        if (remainingPrice != null) {
            remainingPriceView.bind(remainingPrice);
            remainingPriceView.setVisibility(VISIBLE);
        } else {
            remainingPriceView.setVisibility(GONE);
        }
    }

}
