/*
 * Header for choosing a variant. It shows the product's price, and the common price when there is
 * one. The label text is applied by translation after the views are injected.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.entity.Product;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class VariantSelectView extends LinearLayout {

	@ViewById(R.id.product_common_price)
	PriceView priceCommonView;

	@ViewById(R.id.product_price)
	PriceView priceView;

	@ViewById(R.id.product_select_label)
	@Translate(R.string.product_action_variant)
	TextView selectLabel;

	public VariantSelectView(Context context) {
		super(context);
	}

	@AfterViews
	void prepareView() {
		Translations.translateAnnotations(getContext(), this);
	}

	public void bind(Product product) {
		// A null common price hides its view; otherwise it is bound with true as the second
		// argument and shown.
		if (product.getPriceCommon() != null) {
			priceCommonView.bind(product.getPriceCommon(), true);
			priceCommonView.setVisibility(VISIBLE);
		} else {
			priceCommonView.setVisibility(GONE);
		}

		// The main price is always bound, whatever the common price is.
		priceView.bind(product.getPrice());
	}
}
