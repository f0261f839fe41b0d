/*
 * Fills a row from a ProductDetail: image, name, one row per parameter, store stock status and one
 * fixed-height row per price. Its child views are assigned by QuestionItemView_ after inflation,
 * so bind must not be called before that.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.R;
import com.jalvivio.entity.Price;
import com.jalvivio.entity.Product;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.utils.ApiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class QuestionItemView extends RelativeLayout {

    TextView stockStatusView;
    ImageView imageView;
    LinearLayout paramsView;
    TextView nameView;
    LinearLayout pricesView;

    public QuestionItemView(Context context) {
        super(context);
    }

    public QuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(ProductDetail product) {
        Glide
        .with(getContext())
        .load(ApiUtils.getImageUrl(product.getImage(), "500x500"))
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .centerCrop()
        .into(imageView);
        nameView.setText(product.getName());
        // Parameter and price rows are removed before new ones are added, so rebinding a reused
        // view does not stack them.
        paramsView.removeAllViews();
        for (Product.Param param : product.getParams()) {
            ListParamItemView paramItemView = ListParamItemView_.build(getContext());
            paramItemView.bind(param);
            paramsView.addView(paramItemView);
        }

        ProductDetail.Store store = product.getStore();
        // Without a store, the out-of-stock marker is shown and the text is cleared. With one, the
        // marker follows isInStock and the text is the store name. In both cases the drawable sits
        // to the right of the text.
        if (store != null) {
            stockStatusView
              .setCompoundDrawablesWithIntrinsicBounds(0, 0, store
              .isInStock() ? R.drawable.stock_status_in_stock_8 : R.drawable.stock_status_out_of_stock_8, 0);
            stockStatusView.setText(store.getName());
        } else {
            stockStatusView
              .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.stock_status_out_of_stock_8, 0);
            stockStatusView.setText(null);
        }

        pricesView.removeAllViews();
        // A null or empty price list leaves the price area empty. Each price row is full width and
        // as tall as the text_line_height dimension.
        if (product.getPriceInfo() != null && !product.getPriceInfo().isEmpty()) {
            for (Price price : product.getPriceInfo()) {
                PriceViewWide priceView = PriceViewWide_.build(getContext());
                priceView.bind(price);
                pricesView.addView(priceView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources()
                  .getDimensionPixelSize(com.jalvivio.aqt.R.dimen.text_line_height)));
            }
        }
    }
}
