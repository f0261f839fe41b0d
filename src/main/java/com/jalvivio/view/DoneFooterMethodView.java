/*
 * Shows one chosen order method as a row with its name, its price through a PriceView, and an
 * optional branch address. The child view fields are assigned by a subclass after its layout is
 * inflated, so bind works only once that has happened.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.utils.AddressFormat;

public class DoneFooterMethodView extends LinearLayout {

	TextView methodName;

	PriceView methodPrice;

	TextView methodAddress;

    AddressFormat addressFormat;

    public DoneFooterMethodView(Context context) {
        super(context);
    }

    public DoneFooterMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoneFooterMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(OrderInfoResponse.Method method, OrderInfoResponse.Branch branch) {
        methodName.setText(method.getName());
        methodPrice.bind(method.getPrice());
        // A null branch hides the address line with GONE so the row collapses; otherwise the
        // branch address is shown.
        if (branch != null) {
			methodAddress.setVisibility(VISIBLE);
			methodAddress.setText(branch.getAddress());
        } else {
			methodAddress.setVisibility(GONE);
        }
    }
}
