/*
 * Binds a carousel widget from a product response: when the widget has products it fills the
 * inline product adapter and shows itself, otherwise it hides entirely. A non-empty name shows the
 * header and records a view with the widget's tracker data. If a filter is also present, the
 * header becomes clickable and posts a filter-select event on the bus.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.jalvivio.R;
import com.jalvivio.event.CarouselFilterSelectEvent;
import com.jalvivio.response.ProductResponse;
import com.jalvivio.view.widget.AbstractCarouselWidgetView;

/**
 * Widget that displays a list of products
 */
public class CarouselWidgetView extends AbstractCarouselWidgetView implements IWidgetView {

    public CarouselWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ProductResponse.Widget widget, ProductResponse product) {

        // Throws ClassCastException if a widget of another type is passed.
        final ProductResponse.CarouselWidget carousel = (ProductResponse.CarouselWidget) widget;

        if (carousel.getProducts() != null && !carousel.getProducts().isEmpty()) {

            if (carousel.getName() != null && !carousel.getName().isEmpty()) {

                carouselView.setText(carousel.getName());
                carouselView.setVisibility(View.VISIBLE);

                trackCaruselView(carousel.getName(), carousel.getTrackerInfos());

                if (carousel.getFilter() != null) {

                    carouselView.setTextDrawable(null, null,
                            ContextCompat.getDrawable(getContext(), R.drawable.icon_32_next),
                            null);

                    carouselView.setOnClickListener(
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The click is tracked before the event is posted, and both
                                    // use the same name and tracker data.
                                    CarouselWidgetView.this.trackCaruselClick(carousel.getName(), carousel.getTrackerInfos());
                                    jalvivioBus.post(new CarouselFilterSelectEvent(carousel.getFilter(), carousel.getName()));
                                }
                            }
                    );
                }

            } else {

                carouselView.setVisibility(View.GONE);
            }

            // The adapter is bound even when the header is hidden, so a carousel without a name
            // still lists its products; the name passed may then be null or empty.
            inlineProductAdapter.bind(carousel.getProducts(), carousel.getName());

            setVisibility(View.VISIBLE);

        } else {
            setVisibility(View.GONE);
        }

    }
}
