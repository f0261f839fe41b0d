/*
 * Shows one product parameter's name and value on a background colour that alternates with the row
 * position.
 */
package com.jalvivio.view;

import android.content.Context;

import com.jalvivio.aqt.R;
import com.jalvivio.entity.Product;

public class DetailParamItemView extends AbstractParamItemView {

    public DetailParamItemView(Context context) {
        super(context);
    }

    public void bind(Product.Param param, int position) {
        nameView.setText(param.getName());
        valueView.setText(param.getValue());
        // Even positions (0, 2, ...) get a2_50 and odd ones get a1; the colour is applied to
        // getRootView(), not to this view directly.
        if (position % 2 == 0) {
            getRootView().setBackgroundColor(getResources().getColor(R.color.a2_50));
        } else {
            getRootView().setBackgroundColor(getResources().getColor(R.color.a1));
        }
    }

}
