/*
 * Lets the user pick a product variant from a spinner, or shows a single product row when the
 * product has no variants. bind(widget, product) sets up the adapter, selects the only variant
 * when there is just one, and attaches a selection listener on a later UI pass. That listener
 * updates the adapter and posts a ProductVariantSelectEvent. bind(Variant) pushes a selection from
 * outside back into the adapter and spinner.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jalvivio.activity.JalvivioActivity;
import com.jalvivio.activity.DetailActivity;
import com.jalvivio.adapter.VariantAdapter2;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.entity.Variant;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.ProductVariantSelectEvent;
import com.jalvivio.response.ProductResponse;
import com.jalvivio.view.VariantItemView;
import com.jalvivio.view.VariantSpinner;
import com.crashlytics.android.Crashlytics;

public class SelectVariantWidgetView
    extends LinearLayout
    implements IVariantAwareWidget, IWidgetView
{

    /**
     * Shown only for products with variants, while productView is shown only for those without.
     */
    VariantSpinner variantSpinner;

    VariantItemView productView;

    VariantAdapter2 variantAdapter;

    JalvivioBus jalvivioBus;

    Trackers trackers;

    public SelectVariantWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ProductResponse.Widget widget, ProductResponse product) {
        // Only one of the two views stays visible after binding: the spinner when there are
        // variants, otherwise productView.
        if (product.hasVariants()) {
            variantAdapter.bind(product);
            variantSpinner.setAdapter(variantAdapter);
            // Listener is attached after layout so the initial selection does not fire it
            variantSpinner.post(new Runnable() {
                @Override
                public void run() {
                    variantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            // Looks up the tapped variant through the adapter. The selection is
                            // both recorded in the adapter and broadcast, so the params widget can
                            // react.
                            Variant variant = (Variant) adapterView.getItemAtPosition(position);
                            if (variant != null) {
                                JalvivioActivity a = (JalvivioActivity) getContext();
                                trackers.event(a.getScreen(), Trackers.Category.PRODUCT_VARIANT, Trackers.Action.CLICK,
                                               variant.getValue());
                                variantAdapter.setSelectedVariant(variant);
                                jalvivioBus.post(new ProductVariantSelectEvent(variant));
                            } else {
                                // A null item is only logged, and no event is posted.
                                Crashlytics.getInstance().core.log(Log.ERROR, "SelectVariantWidget", "Variant missing position: " + String.valueOf(position));
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            Log.d("SelectVariantWidget", "onNothingSelected");

                        }

                    });
                }
            });
            // This runs at once, before the posted listener is attached. So preselecting a single
            // variant posts no ProductVariantSelectEvent.
            prepareDefaultVariant(product);
            variantSpinner.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only finger-up is tracked, so one tap sends one tracking event, not one for
                    // down and one for up.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        JalvivioActivity a = (JalvivioActivity) getContext();
                        trackers.event(a.getScreen(), Trackers.Category.BUTTON, Trackers.Action.CLICK,
                                       DetailActivity.TRACKER_BTN_NAMES.PRODUCT_VARIANT.getLabel());
                    }
                    // Returning false leaves the touch unconsumed, so the spinner still opens as
                    // normal.
                    return false;
                }
            });
            variantSpinner.setVisibility(View.VISIBLE);
            productView.setVisibility(View.GONE);
        } else {
            productView.setVisibility(View.VISIBLE);
            productView.bind(product);
            variantSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Exposes the spinner itself, so the caller gets the live view rather than a copy.
     */
    public VariantSpinner getVariantSpinner() {
        return variantSpinner;
    }

    private void prepareDefaultVariant(ProductDetail product) {
        int size = product.getVariants().size();
        // The variant is preselected only when there is exactly one. With two or more, nothing is
        // chosen here and the spinner keeps its default position.
        if (1 == size) {
            Variant variant = (Variant) product.getVariants().get(0);
            variantAdapter.setSelectedVariant(variant);
            // The false disables the selection animation.
            variantSpinner.setSelection(0, false);
        }
    }

    @Override
    public void bind(Variant variant) {
        // setSelectedVariant reports the variant's position in the adapter. If that position
        // differs from the current one and the listener is already attached, the spinner's
        // listener can fire and post a selection event.
        int position = variantAdapter.setSelectedVariant(variant);
        variantSpinner.setSelection(position);
    }

}
