/*
 * Lists cart prices as full-width wide price rows, one per entry.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jalvivio.aqt.R;
import com.jalvivio.entity.Price;

import java.util.List;

public class CartPriceInfoView extends LinearLayout {

    /**
     * Assigned by CartPriceInfoView_ after layout inflation; null before that.
     */
    LinearLayout pricesView;

    public CartPriceInfoView(Context context) {
        super(context);
    }

    public CartPriceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartPriceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Old rows are removed first so each bind replaces the list, and a null list leaves it empty.
     * Each row is text_line_height tall, so three prices take three lines.
     */
    public void bind(List<Price> prices) {
        pricesView.removeAllViews();
        if (prices != null) {
            for (Price price : prices) {
                PriceViewWide view = PriceViewWide_.build(getContext());
                view.bind(price);
                pricesView.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.text_line_height)));
            }
        }
    }

}
