/*
 * Lists the labels that a label widget refers to. Each entry is looked up by id in the shared bulk
 * store and tagged with the entry's tracker data. The resulting list goes to an adapter on a
 * vertical, non-nested-scrolling RecyclerView.
 */
package com.jalvivio.view.widget.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalvivio.adapter.LabelAdapter;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.storage.Bulk;
import com.jalvivio.view.widget.NestedLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class LabelWidgetView extends FrameLayout implements IWidgetView<BulkResponse.LabelWidget> {

    Bulk bulk;

    LabelAdapter labelAdapter;

    RecyclerView labelsView;

    public LabelWidgetView(Context context) {
        super(context);
    }

    public void prepareView() {
        labelsView.setAdapter(labelAdapter);
        labelsView.setLayoutManager(new NestedLinearLayoutManager(getContext()));
        labelsView.setNestedScrollingEnabled(false);
        labelsView.setHasFixedSize(true);
    }


    @Override
    public void bind(BulkResponse.LabelWidget labelWidget) {
        // A null label list leaves the adapter with whatever it was given last.
        if (labelWidget.getLabels() != null) {
            List<BulkResponse.Label> labels = new ArrayList<>();
            // Ids with no matching stored label are skipped, so the adapter may get fewer items
            // than the widget lists, or none at all.
            for (BulkResponse.LabelWidget.Label item : labelWidget.getLabels()) {
                BulkResponse.Label label = bulk.getLabel(item.getId());
                if (label != null) {
                    // The widget entry's tracker data is written onto the label object that the
                    // store returned, before that label is passed on.
                    label.setTrackerInfos(item.getTrackerInfos());
                    labels.add(label);
                }
            }
            labelAdapter.bind(labels);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Gives the view full-width, content-height LinearLayout params; build reaches this
        // through the subclass's onFinishInflate.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.onFinishInflate();
    }
}
