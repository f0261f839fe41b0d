/*
 * Concrete ProductItemView: build creates it, inflates product_list_item into it once, looks up
 * each child view by id and then calls prepareView. The constructor runs init_, which fetches the
 * bus, trackers, bulk and wishlist singletons and registers this view with its own notifier.
 * onFinishInflate later fires that notifier, which calls onViewChanged.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.storage.WishList_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductItemView_ extends ProductItemView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProductItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view made in code gets no onFinishInflate from the framework, so build calls it. The
     * returned view has its fields set and its listener wired.
     */
    public static ProductItemView build(Context context) {
        ProductItemView_ instance = new ProductItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.product_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is made current only while registering, and then the previous one
        // is restored, so outer views being set up at the same time keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        trackers = Trackers_.getInstance_(getContext());
        bulk = Bulk_.getInstance_(getContext());
        wishList = WishList_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // prepareView runs after all lookups because it uses productWishList. A layout without
        // product_common_price leaves priceCommonView null, which the base class checks.
        labelsListView = (LinearLayout) hasViews.findViewById(R.id.product_labels);
        infoView = (LinearLayout) hasViews.findViewById(R.id.product_info);
        nameView = (TextView) hasViews.findViewById(R.id.product_name);
        descriptionView = (TextView) hasViews.findViewById(R.id.product_description);
        imageView = (ImageView) hasViews.findViewById(R.id.product_image);
        priceView = (PriceView) hasViews.findViewById(R.id.product_price);
        priceCommonView = (PriceView) hasViews.findViewById(R.id.product_common_price);
        productWishList = (ImageButton) hasViews.findViewById(R.id.product_wish_list);
        containerView = (LinearLayout) hasViews.findViewById(R.id.product_container);
        priceContainer = hasViews.findViewById(R.id.product_price_container);
        graphicsView = (FrameLayout) hasViews.findViewById(R.id.product_graphics);
        prepareView();
    }
}
