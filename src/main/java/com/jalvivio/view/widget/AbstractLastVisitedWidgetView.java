/*
 * Base for the homepage row of recently visited products: a horizontal RecyclerView fed from
 * recentList through an InlineProductAdapter. prepareView wires the list and must run after
 * productsView and inlineProductAdapter are assigned. bind shows or hides the header from the
 * widget name and hands the products to the adapter. trackCaruselView reports a carousel view
 * event for the row's promotions.
 */
package com.jalvivio.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvivio.activity.JalvivioActivity;
import com.jalvivio.adapter.InlineProductAdapter;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.entity.RecentList;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.view.HomepageItemView;

import java.util.List;

public abstract class AbstractLastVisitedWidgetView extends LinearLayout {

    public HomepageItemView lastVisitedView;

    public RecyclerView productsView;

    public InlineProductAdapter inlineProductAdapter;

    public Trackers trackers;

    public RecentList recentList;

    public AbstractLastVisitedWidgetView(Context context) {
        super(context);
    }

    public void prepareView() {
        productsView.setAdapter(inlineProductAdapter);
        productsView.setHasFixedSize(true);
        productsView.setLayoutManager(new NestedLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL));
        productsView.setNestedScrollingEnabled(true);
    }

    /**
     * Requires recentList to be assigned, since the products come from it and not from the widget;
     * the name is passed to the adapter even when null.
     */
    public void bind(BulkResponse.LastVisitedWidget lastVisitedWidget)  {
        if (lastVisitedWidget.getName() != null) {
            lastVisitedView.setText(lastVisitedWidget.getName());
            // A null name hides the header with GONE, so it takes no space in the row.
            lastVisitedView.setVisibility(View.VISIBLE);
        } else {
            lastVisitedView.setVisibility(View.GONE);
        }

        inlineProductAdapter.bind(recentList.getProducts(), lastVisitedWidget.getName());
    }

    protected void trackCaruselView(String title, List<BulkResponse.PromotionTrackerInfo> promotions) {
        // The context must be an JalvivioActivity, or this cast throws ClassCastException.
        JalvivioActivity activity = (JalvivioActivity) this.getContext();

        TrackParams.Promotion promotion = new TrackParams.Promotion(promotions);

        trackers.event(activity.getScreen().addParams(promotion), Trackers.Category.CAROUSEL, Trackers.Action.VIEW, title);
    }

}
