/*
 * Shows one order discount as its name and, when there is one, its price.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.response.OrderInfoResponse;

public class DiscountListItem extends LinearLayout {

    TextView name;
    PriceView price;

    public DiscountListItem(Context context) {
        super(context);
    }

    public void bind(OrderInfoResponse.Discount discount) {
        name.setText(discount.getName());
        // A null price hides the PriceView instead of binding it, so the row shows the name alone.
        if (discount.getPrice() != null) {
            price.bind(discount.getPrice());
            price.setVisibility(VISIBLE);
        } else {
            price.setVisibility(GONE);
        }
    }


}
