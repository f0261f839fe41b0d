/*
 * Product row showing an image, a name, a price and an optional common price. Its four view fields
 * stay null until InlineProductItemView_ assigns them after inflation and calls prepareView; bind
 * can then run any number of times to refill the row.
 */
package com.jalvivio.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.entity.Product;
import com.jalvivio.utils.ApiUtils;
import com.bumptech.glide.Glide;

public class InlineProductItemView extends LinearLayout {

    PriceView priceCommonView;

    TextView nameView;

    PriceView priceView;

    ImageView imageView;

    public InlineProductItemView(final Context context) {
        super(context);
    }

    /**
     * Both price views share one LayoutParams object centered in both directions, replacing the
     * params the layout gave them.
     */
    public void prepareView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        priceCommonView.setLayoutParams(params);
        priceView.setLayoutParams(params);
    }

    public void bind(Product product) {
        // Asks ApiUtils for a 500x500 image URL; Glide loads it asynchronously and center-crops it
        // into the image view.
        Glide.with(getContext()).load(ApiUtils.getImageUrl(product.getImage(), "500x500")).centerCrop().into(imageView);
        nameView.setText(product.getName());
        // A null common price hides that view with GONE so it takes no space; the regular price is
        // bound unconditionally.
        if (product.getPriceCommon() != null) {
            priceCommonView.bind(product.getPriceCommon(), true);
            priceCommonView.setVisibility(VISIBLE);
        } else {
            priceCommonView.setVisibility(GONE);
        }
        priceView.bind(product.getPrice());
    }

}
