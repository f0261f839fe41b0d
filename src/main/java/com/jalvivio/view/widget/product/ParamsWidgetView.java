/*
 * Shows a product's parameters as a list of rows, hiding itself when there are none. bind(widget,
 * product) stores the product and its default variant id. A variant is then chosen in one of two
 * ways: bind(Variant) stores the variant object, or a ProductVariantSelectEvent from the bus
 * replaces the variant id. The bus subscription is live only while the view is attached to a
 * window. Every path rebuilds the rows through prepareParams, which reads the stored product, so
 * bind(widget, product) has to come first.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.entity.Product;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.entity.Variant;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.ProductVariantSelectEvent;
import com.jalvivio.response.ProductResponse;
import com.jalvivio.translation.Translate;
import com.jalvivio.translation.Translations;
import com.jalvivio.view.DetailParamItemView;
import com.jalvivio.view.DetailParamItemView_;
import com.squareup.otto.Subscribe;

public class ParamsWidgetView
    extends LinearLayout
    implements IVariantAwareWidget, IWidgetView
{

    @Translate(R.string.product_params)
    TextView paramsLabel;

    LinearLayout paramsView;

    private ProductDetail mProduct;
    private Variant mVariant;
    /**
     * Decides which non-variant params are shown. It starts at the product's default variant and
     * changes only through bus events, not through bind(Variant).
     */
    private String variantId = null;

    JalvivioBus jalvivioBus;

    public ParamsWidgetView(Context context) {
        super(context);
    }

    void onInitUi() {
        Translations.translateAnnotations(this.getContext(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps a detached widget from reacting
        // to variant events.
        jalvivioBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        jalvivioBus.unregister(this);
    }

    @Override
    public void bind(ProductResponse.Widget widget, ProductResponse product) {
        mProduct = product;
        variantId = product.getDefaultVariantId();
        prepareParams();
    }

    @Override
    public void bind(Variant variant) {
        // Only mVariant changes here, which picks the variant-specific params. The non-variant
        // params still follow variantId.
        mVariant = variant;
        prepareParams();
    }

    private void prepareParams() {
        // The rows are cleared first because each call rebuilds the whole list.
        paramsView.removeAllViewsInLayout();
        int index = 0;
        // First add non-variant params bound to the current variant id
        for (Product.Param param : mProduct.getParams()) {
            // A param needs both a matching variant id and isVariant() false to be shown here, so
            // a variant param is never listed twice.
            if (param.getVariantIds().contains(variantId) && !param.isVariant()) {
                DetailParamItemView v = DetailParamItemView_.build(getContext());
                v.bind(param, index);
                paramsView.addView(v);
                index++;
            }
        }
        // Next add variant params bound to the selected variant ID
        if (mVariant != null) {
            // Skipped until bind(Variant) has supplied a variant, so at first only the non-variant
            // params appear.
            for (Product.Param param : mProduct.getParams()) {
                if (param.getVariantIds().contains(mVariant.getId()) && param.isVariant()) {
                    DetailParamItemView v = DetailParamItemView_.build(getContext());
                    v.bind(param, index);
                    paramsView.addView(v);
                    index++;
                }
            }
        }

        // index counts the added rows, and each row gets its position. For example, two shared
        // params and one variant param get indexes 0, 1 and 2 and leave the view visible, while
        // zero rows set it to GONE.
        int visibility = index <= 0 ? GONE : VISIBLE;
        setVisibility(visibility);
    }

    @Subscribe
    public void onProductVariantSelected(ProductVariantSelectEvent event) {
        // A selection event moves the non-variant params to the newly chosen variant but leaves
        // mVariant as it was.
        variantId = event.variant.getId();
        prepareParams();
    }
}
