/*
 * Shows a horizontally scrolling row of products with an optional title; a carousel with no name
 * hides its title, and one with no products hides the whole view. bind fills the inherited product
 * adapter and tracks a view event each time a titled carousel is bound. With an id, bind also
 * makes the title clickable, posting a CarouselSelectEvent. productsView, the adapter, the title
 * view, the bus and the trackers are inherited and must be set before prepareView runs.
 */
package com.jalvivio.view.widget.homepage;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jalvivio.R;
import com.jalvivio.event.CarouselSelectEvent;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.view.widget.AbstractCarouselWidgetView;
import com.jalvivio.view.widget.NestedLinearLayoutManager;

public class CarouselWidgetView extends AbstractCarouselWidgetView implements IWidgetView<BulkResponse.CarouselWidget> {

    public CarouselWidgetView(Context context) {
        super(context);
    }

    @Override
    public void prepareView() {
        productsView.setAdapter(inlineProductAdapter);
        productsView.setLayoutManager(new NestedLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL));
        productsView.setNestedScrollingEnabled(true);
        productsView.setHasFixedSize(true);
    }

    @Override
    public void bind(final BulkResponse.CarouselWidget carousel) {
        // Null and empty product lists both hide the entire widget.
        if (carousel.getProducts() != null && !carousel.getProducts().isEmpty()) {
            if (carousel.getName() != null && !carousel.getName().isEmpty()) {
                carouselView.setText(carousel.getName());
                carouselView.setVisibility(VISIBLE);
                // Tracked on every bind that has a title, not once per carousel.
                trackCaruselView(carousel.getName(), carousel.getTrackerInfos());

                // Only carousels with an id get the next-arrow drawable and a click listener that
                // tracks the click and posts the selection event.
                if (carousel.getId() != null) {
                    carouselView.setTextDrawable(null, null, ContextCompat.getDrawable(getContext(), R.drawable.icon_32_next), null);
                    carouselView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackCaruselClick(carousel.getName(), carousel.getTrackerInfos());
                            jalvivioBus.post(new CarouselSelectEvent(carousel.getId(), carousel.getName()));
                        }
                    });
                }
            } else {
                carouselView.setVisibility(GONE);
            }

            // The name is passed along with the products even when it is null or empty.
            inlineProductAdapter.bind(carousel.getProducts(), carousel.getName());
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }


}
