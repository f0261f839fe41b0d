/*
 * Shows BulkResponse.Label rows in a RecyclerView using HomepageItemView. Every bind of a row
 * reports a LABEL VIEW event, so a row rebound while scrolling is reported again. A tap reports a
 * LABEL CLICK event and posts a LabelSelectEvent carrying the label's name.
 */
package com.jalvivio.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivio.activity.JalvivioActivity;
import com.jalvivio.analytics.TrackParams;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.event.LabelSelectEvent;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.utils.ResourceUtils;
import com.jalvivio.view.HomepageItemView;
import com.jalvivio.view.HomepageItemView_;
import com.jalvivio.view.ViewWrapper;

public class LabelAdapter extends RecyclerViewAdapterBase<BulkResponse.Label, HomepageItemView> {

    Trackers trackers;

    @Override
    protected HomepageItemView onCreateItemView(ViewGroup parent, int viewType) {

        return HomepageItemView_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<HomepageItemView> holder, int position) {

        final BulkResponse.Label label = items.get(position);

        // Reported on each bind with the label name as the event label; nothing records which
        // labels were already seen.
        JalvivioActivity activity = (JalvivioActivity) context;
        trackers.event(activity.getScreen().addParams(new TrackParams.Promotion(label.getTrackerInfos())), Trackers.Category.LABEL, Trackers.Action.VIEW, label.getName());

        HomepageItemView view = holder.getView();
        view.setText(label.getName());
        view.setTextColor(ContextCompat.getColor(context, R.color.d3));
        // The drawable in the third slot is looked up by name: an icon type "sale" resolves
        // "label_sale" in com.jalvivio.R.drawable. The colours come from com.jalvivio.aqt.R
        // instead.
        view.setTextDrawable(null, null, ContextCompat.getDrawable(context, ResourceUtils.getId("label_" + label.getIconType(), com.jalvivio.R.drawable.class)), null);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.d1));
        view.setDividerColor(ContextCompat.getColor(context, R.color.d2));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Context must be an JalvivioActivity; any other context throws ClassCastException.
                JalvivioActivity activity = (JalvivioActivity) context;
                trackers.event(activity.getScreen().addParams(new TrackParams.Promotion(label.getTrackerInfos())), Trackers.Category.LABEL, Trackers.Action.CLICK, label.getName());
                jalvivioBus.post(new LabelSelectEvent(label.getName()));
            }
        });
    }
}
