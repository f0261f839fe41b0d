/*
 * One dialog field for a voucher value: bind puts the value's title in the hint and its current
 * value in the EditText, which VoucherDialogValueView_ must have assigned first.
 */
package com.jalvivio.view.widget.cart;

import android.content.Context;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.jalvivio.models.CartWidget;

public class VoucherDialogValueView extends RelativeLayout {
    EditText valueView;

    public VoucherDialogValueView(Context context) {
        super(context);
    }

    public void bind(CartWidget.VoucherWidget.Value value) {
        this.valueView.setHint(value.getTitle());
        this.valueView.setText(value.getValue());
    }
}
