/*
 * Row showing one variant of a product, or the product itself: image, parameters, stock status,
 * price lines and ordered count. Each bind calls the prepare methods in turn. The methods that
 * build lists clear their container first, so binding the same view again replaces the lists
 * instead of adding to them. The divider may be absent from the layout; it is hidden for a product
 * and for a selected variant.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivio.R;
import com.jalvivio.entity.Price;
import com.jalvivio.entity.Product;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.entity.Variant;
import com.jalvivio.storage.OrderInfo;
import com.jalvivio.utils.ApiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EView
public class VariantItemView extends RelativeLayout {
	@Bean
	OrderInfo orderInfo;

	/**
	 * View ids come from com.jalvivio.aqt.R; the imported R is com.jalvivio.R and is used only for the
	 * stock drawables.
	 */
	@ViewById(com.jalvivio.aqt.R.id.variant_image)
	ImageView imageView;

	@ViewById(com.jalvivio.aqt.R.id.variant_divider)
	View dividerView;

	@ViewById(com.jalvivio.aqt.R.id.variant_price_list)
	LinearLayout pricesView;

	@ViewById(com.jalvivio.aqt.R.id.variant_stock_status)
	TextView stockStatusView;

	@ViewById(com.jalvivio.aqt.R.id.variant_param_list)
	LinearLayout paramsView;

	@ViewById(com.jalvivio.aqt.R.id.variant_count)
	TextView countView;

	public VariantItemView(Context context) {
		super(context);
	}

	public VariantItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VariantItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void bind(ProductDetail product) {
		// Parameters aren't filled for a product, and the count is taken from the first variant,
		// so getVariants() must hold at least one entry.
		prepareImage(product.getImage());
		prepareStockStatus(product.getStore());
		preparePrices(product.getPriceInfo());
		prepareCount(product.getVariants().get(0).getCount());

		// The null check allows layouts that have no divider.
		if (dividerView != null) {
			dividerView.setVisibility(GONE);
		}
	}

	public void bind(Variant variant) {
		prepareImage(variant.getImage());
		prepareParams(variant.getParams());
		prepareStockStatus(variant.getStore());
		preparePrices(variant.getPriceInfo());
		prepareCount(variant.getCount());

		if (dividerView != null) {
			// The selected state is read at bind time, so changing the selection later doesn't
			// update the divider until the next bind.
			dividerView.setVisibility(isSelected() ? GONE : VISIBLE);
		}
	}

	/**
	 * A null count is treated as 0. The view is hidden at 0 and shown otherwise, and the text is
	 * set either way: null gives a hidden "0", and 3 gives a visible "3".
	 */
	protected void prepareCount(Integer orderCount) {
		if (orderCount == null) {
			orderCount = 0;
		}

		if (orderCount == 0) {
			countView.setVisibility(GONE);
		} else {
			countView.setVisibility(VISIBLE);
		}
		countView.setText(String.format("%d", orderCount));
	}

	protected void prepareImage(Product.Image image) {
		// Loads the 500x500 image URL and keeps both the source and the transformed image in the
		// disk cache.
		Glide.with(getContext())
				.load(ApiUtils.getImageUrl(image, "500x500"))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.centerCrop()
				.into(imageView);
	}

	protected void prepareParams(List<Product.Param> params) {
		// Cleared before the empty check, so a variant without parameters doesn't keep the
		// previous variant's rows.
		paramsView.removeAllViews();

		if (params == null || params.isEmpty()) {
			return;
		}

		for (Product.Param param: params) {
			ListParamItemView paramView = ListParamItemView_.build(getContext());
			paramView.bind(param);
			paramsView.addView(paramView);
		}
	}

	protected void prepareStockStatus(ProductDetail.Store store) {
		// A null store shows the out-of-stock icon with no text; otherwise the right-hand icon
		// follows isInStock and the text is the store name.
		if (store != null) {
			stockStatusView.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, store.isInStock() ? R.drawable.stock_status_in_stock_8 : R.drawable.stock_status_out_of_stock_8, 0
			);
			stockStatusView.setText(store.getName());
		} else {
			stockStatusView.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.stock_status_out_of_stock_8, 0
			);
			stockStatusView.setText(null);
		}
	}

	protected void preparePrices(List<Price> prices) {
		pricesView.removeAllViews();
		if (prices == null || prices.isEmpty()) return;
		for (Price price: prices) {
			PriceViewWide priceView = PriceViewWide_.build(getContext());
			priceView.bind(price);
			// Each price line takes the full width and a fixed height of text_line_height pixels.
			pricesView.addView(priceView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(com.jalvivio.aqt.R.dimen.text_line_height)
			));
		}
	}
}
