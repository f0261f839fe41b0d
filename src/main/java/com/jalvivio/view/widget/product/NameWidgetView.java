/*
 * Shows the product response's name in one text view; bind ignores the widget argument, and
 * nameView must be assigned before bind runs.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvivio.response.ProductResponse;

public class NameWidgetView extends FrameLayout implements IWidgetView {

    TextView nameView;

    public NameWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ProductResponse.Widget widget, ProductResponse productResponse) {
        nameView.setText(productResponse.getName());
    }
}
