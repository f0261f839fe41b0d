/*
 * Base for a homepage carousel row: a horizontal RecyclerView of products filled by an
 * InlineProductAdapter, plus helpers that report carousel views and clicks to Trackers. The public
 * fields are assigned from outside and must be set before prepareView, which uses productsView and
 * inlineProductAdapter. Both tracking helpers wrap the promotion list in a TrackParams.Promotion,
 * add it to the hosting activity's screen, and send an event under the carousel category with the
 * title as label.
 */
package com.jalvivio.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.jalvivio.activity.JalvivioActivity;
import com.jalvivio.adapter.InlineProductAdapter;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.view.HomepageItemView;

import java.util.List;

public abstract class AbstractCarouselWidgetView extends LinearLayout {

    public HomepageItemView carouselView;

    public RecyclerView productsView;

    public InlineProductAdapter inlineProductAdapter;

    public JalvivioBus jalvivioBus;

    public Trackers trackers;

    public AbstractCarouselWidgetView(Context context) {
        super(context);
    }

    public void prepareView() {
        // NestedLinearLayoutManager measures every item, so in this horizontal row the height
        // comes from the first item's measured height.
        productsView.setLayoutManager(new NestedLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL));
        productsView.setNestedScrollingEnabled(true);
        // Declares that adapter changes do not alter the RecyclerView's own size, so item updates
        // need no new layout of the row.
        productsView.setHasFixedSize(true);
        productsView.setAdapter(inlineProductAdapter);
    }

    protected void trackCaruselView(String title, List<BulkResponse.PromotionTrackerInfo> promotions) {
        // The context must be an JalvivioActivity; any other context throws ClassCastException here.
        JalvivioActivity activity = (JalvivioActivity) this.getContext();

        TrackParams.Promotion promotion = new TrackParams.Promotion(promotions);

        trackers.event(activity.getScreen().addParams(promotion), Trackers.Category.CAROUSEL, Trackers.Action.VIEW, title);
    }

    /**
     * Same flow as trackCaruselView but with the click action; the context must likewise be an
     * JalvivioActivity.
     */
    protected void trackCaruselClick(String title, List<BulkResponse.PromotionTrackerInfo> promotions) {
        JalvivioActivity activity = (JalvivioActivity) this.getContext();

        TrackParams.Promotion promotion = new TrackParams.Promotion(promotions);

        trackers.event(activity.getScreen().addParams(promotion), Trackers.Category.CAROUSEL, Trackers.Action.CLICK, title);
    }
}
