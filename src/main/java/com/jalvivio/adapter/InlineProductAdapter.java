/*
 * Binds a RecyclerView carousel of products, each row an InlineProductItemView. The first bind of
 * each product reports one impression tagged with "Carousel-" plus the widget name, remembered in
 * reportedProduct for the adapter's lifetime. A tap reports a click and posts a ProductSelectEvent
 * on the bus. The widget name comes only from the two-argument bind; the one-argument form leaves
 * it as it was, null at first.
 */
package com.jalvivio.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.jalvivio.activity.JalvivioActivity;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.entity.Product;
import com.jalvivio.event.ProductSelectEvent;
import com.jalvivio.view.InlineProductItemView;
import com.jalvivio.view.InlineProductItemView_;
import com.jalvivio.view.ViewWrapper;

import java.util.HashSet;
import java.util.List;

public class InlineProductAdapter extends RecyclerViewAdapterBase<Product, InlineProductItemView> {

    Trackers trackers;

    String widgetName;

    /**
     * Products already reported as seen. Membership follows the HashSet's use of Product equality,
     * so a rebind or scrolling back does not report again.
     */
    HashSet<Product> reportedProduct = new HashSet<>();

    @Override
    protected InlineProductItemView onCreateItemView(ViewGroup parent, int viewType) {

        return InlineProductItemView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<InlineProductItemView> holder, int position) {

        final Product product = items.get(position);

        if (!reportedProduct.contains(product)) {
            reportedProduct.add(product);

            // Context must be an JalvivioActivity; any other context throws ClassCastException.
            JalvivioActivity activity = (JalvivioActivity) context;
            trackers.event(activity.getScreen().addParams(new TrackParams.Impression("Carousel-" + widgetName, product.getTrackerInfos())), Trackers.Category.PRODUCTS, Trackers.Action.VIEW, "Carousel-" + widgetName);
        }

        InlineProductItemView view = holder.getView();
        view.bind(product);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                JalvivioActivity activity = (JalvivioActivity) context;
                trackers.event(activity.getScreen().addParams(TrackParams.Product.click("Carousel-" + widgetName, product.getTrackerInfos())), Trackers.Category.PRODUCTS, Trackers.Action.CLICK, product.getName());
                // The selection reaches other components only through this bus event, which
                // carries the product id and name.
                jalvivioBus.post(new ProductSelectEvent(product.getId(), product.getName()));
            }
        });
    }

    public void bind(List<Product> items, String widgetName) {
        // Set before super.bind, so the rebinds triggered by notifyDataSetChanged use the new
        // name.
        this.widgetName = widgetName;
        super.bind(items);
    }

    @Override
    public void bind(List<Product> items) {
        super.bind(items);
    }
}
