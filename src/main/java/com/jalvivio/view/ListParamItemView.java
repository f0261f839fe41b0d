/*
 * Row showing a product parameter's name and value in the two text views inherited from
 * AbstractParamItemView, which ListParamItemView_ assigns before bind runs.
 */
package com.jalvivio.view;

import android.content.Context;

import com.jalvivio.entity.Product;

public class ListParamItemView extends AbstractParamItemView {

    public ListParamItemView(final Context context) {
        super(context);
    }

    public void bind(Product.Param param) {
        nameView.setText(param.getName());
        valueView.setText(param.getValue());
    }

}
