/*
 * Lists an order's discounts by building one DiscountListItem per entry into the discountList
 * container.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.jalvivio.response.OrderInfoResponse;

import java.util.List;

public class DiscountListView extends LinearLayout {

    LinearLayout discountList;


    public DiscountListView(Context context) {
        super(context);
    }

    public void bind(List<OrderInfoResponse.Discount> discounts) {
        // Clearing first makes bind replace the rows rather than append to them; an empty list
        // leaves the container empty.
        discountList.removeAllViews();
        for (OrderInfoResponse.Discount discount : discounts) {
            DiscountListItem discountListItem = DiscountListItem_.build(getContext());
            discountListItem.bind(discount);
            discountList.addView(discountListItem);
        }

    }
}
