/*
 * Creates the image widget ready to use. The constructor injects the bulk label store, the bus and
 * the image adapter, and build() inflates the image layout, assigns the pager, indicators, label
 * list and name view, then calls prepareView. The base onFinishInflate runs after that and applies
 * the half-screen size.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.adapter.ProductImageAdapter_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.storage.Bulk_;
import com.viewpagerindicator.IconPageIndicator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageWidgetView_ extends ImageWidgetView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ImageWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static ImageWidgetView build(Context context) {
        ImageWidgetView_ instance = new ImageWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation and view wiring happen once; later onFinishInflate calls only reapply the base
        // sizing.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_product_image_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers with this view's own notifier, then puts back the previous global notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        bulk = Bulk_.getInstance_(getContext());
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        // The adapter has to be injected here, before onViewChanged calls prepareView, which hands
        // it to the pager.
        imageAdapter = ProductImageAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pageIndicator = ((IconPageIndicator) hasViews.findViewById(R.id.page_indicator));
        imagesView = ((ViewPager) hasViews.findViewById(R.id.images));
        labelsView = ((LinearLayout) hasViews.findViewById(R.id.label_list));
        numberIndicator = ((TextView) hasViews.findViewById(R.id.page_number_indicator));
        nameView = ((TextView) hasViews.findViewById(R.id.name));
        // All five view fields are set before prepareView uses them.
        prepareView();
    }

}
