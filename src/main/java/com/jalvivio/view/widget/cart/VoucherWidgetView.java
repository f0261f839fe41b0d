/*
 * Voucher row that rebuilds one VoucherValueView per voucher value on each bind. It shows the
 * success icon only when no value has an error, shows the widget-level error message when there is
 * one, and sets the price. The delete icon posts a VoucherDeletedEvent with the item id, while
 * preview mode hides delete and turns off clicks on the root.
 */
package com.jalvivio.view.widget.cart;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.VoucherDeletedEvent;
import com.jalvivio.models.CartWidget;
import com.jalvivio.view.VoucherValueView;
import com.jalvivio.view.VoucherValueView_;

public class VoucherWidgetView extends AbsVoucherWidgetView {
    TextView errorView;

    TextView price;

    LinearLayout valueList;

    View successIcon;

    View deleteIcon;

    public VoucherWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(CartWidget.VoucherWidget widget) {
        super.bind(widget);

        // Cleared first so a rebind replaces the previous value views instead of appending to
        // them.
        valueList.removeAllViews();

        boolean error = false;

        for (CartWidget.VoucherWidget.Value value : widget.getValues()) {
            VoucherValueView valueView = VoucherValueView_.build(getContext());
            valueView.bind(value);
            valueList.addView(valueView);
            // error turns true once any value has a non-null error: for values with errors [null,
            // e] it ends true and the success icon is hidden.
            error |= value.getError() != null;
        }

        successIcon.setVisibility(error ? GONE : VISIBLE);
        errorView.setVisibility(widget.getError() != null ? VISIBLE : GONE);
        if (widget.getError() != null) {
            // Only reached when the error is non-null, so the message chain is read only for a
            // failing voucher.
            errorView.setText(widget.getError().getMessage().getValue());
        }
        price.setText(widget.getPrice());
    }

    void onVoucherDelete() {
        jalvivioBus.post(new VoucherDeletedEvent(((CartWidget.VoucherWidget) widget).getItemId()));
    }

    public void setPreviewMode() {
        deleteIcon.setVisibility(GONE);

        // Must run after build, because setting a click listener on the root makes it clickable
        // again.
        findViewById(R.id.voucher_root).setClickable(false);
    }
}
