/*
 * Row view that shows one voucher value and, when the value carries an error, colours it and shows
 * the error text; the VoucherValueView_ subclass looks up its two text views after inflation.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.models.CartWidget;

public class VoucherValueView extends RelativeLayout{

    public VoucherValueView(Context context) {
        super(context);
    }

    TextView nameView;

    TextView errorView;


    /**
     * Needs nameView and errorView bound first. Without an error the name uses colour a4 and the
     * error view is removed from layout; otherwise the name and the error share one opaque colour
     * literal.
     */
    public void bind(CartWidget.VoucherWidget.Value value) {
        nameView.setText(value.getValue());
        if (value.getError() == null) {
            nameView.setTextColor(getResources().getColor(R.color.a4));
            errorView.setVisibility(GONE);
        } else {
            nameView.setTextColor(0xffe22000);
            errorView.setVisibility(VISIBLE);
            errorView.setTextColor(0xffe22000);
            errorView.setText(value.getError().getMessage().getValue());
        }
    }
}
