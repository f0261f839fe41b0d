/*
 * Fills one cart row from an order-info product: image, count, name, one view per parameter, a
 * stock line and one wide price row per price entry. The parameter and price containers are
 * cleared before refilling, so a row can be rebound to another product.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.R;
import com.jalvivio.entity.Price;
import com.jalvivio.entity.Product;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.utils.ApiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CartListItem extends LinearLayout {

    ImageView imageView;

    TextView stockStatusView;

    TextView nameView;

    LinearLayout paramView;

    LinearLayout pricesView;

    TextView countView;

    public CartListItem(Context context) {
        super(context);
    }

    /**
     * Every child field is set by CartListItem_'s lookup, so the row must come from
     * CartListItem_.build before bind is called.
     */
    public void bind(OrderInfoResponse.Product product) {
        // Requests the 500x500 variant of the image URL and caches both the source and the
        // transformed image on disk.
        Glide.with(getContext())
                .load(ApiUtils.getImageUrl(product.getImage(), "500x500"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(imageView);
        countView.setText(String.valueOf(product.getCount()));
        nameView.setText(product.getName());
        paramView.removeAllViews();
        for (Product.Param param : product.getParams()) {
            ListParamItemView view = ListParamItemView_.build(getContext());
            view.bind(param);
            paramView.addView(view);
        }
        // Without a store the row still shows the out-of-stock icon but clears the store name.
        ProductDetail.Store store = product.getStore();
        if (store != null) {
            stockStatusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, store.isInStock()
                    ? R.drawable.stock_status_in_stock_8 : R.drawable.stock_status_out_of_stock_8, 0);
            stockStatusView.setText(store.getName());
        } else {
            stockStatusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.stock_status_out_of_stock_8, 0);
            stockStatusView.setText(null);
        }
        // Runs after the store step so the error icon replaces whichever stock icon was set. The
        // color is reset in the other branch because a rebound row may still carry the error
        // color.
        if (product.hasError("ERROR_CART_ITEM_UNAVAILABLE")) {
            stockStatusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.stock_status_error_8, 0);
            stockStatusView.setTextColor(0xffe22000);
        } else {
            stockStatusView.setTextColor(getResources().getColor(com.jalvivio.aqt.R.color.a5));
        }
        pricesView.removeAllViews();
        // Each price row fills the width and is one text_line_height tall, so three prices take
        // three lines. A null or empty list leaves the container empty.
        if (product.getPriceInfo() != null && !product.getPriceInfo().isEmpty()) {
            for (Price price : product.getPriceInfo()) {
                PriceViewWide view = PriceViewWide_.build(getContext());
                view.bind(price);
                pricesView.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(com.jalvivio.aqt.R.dimen.text_line_height)));
            }
        }
    }

}
