package com.jalvivio.view.widget.product;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jalvivio.activity.JalvivioActivity;
import com.jalvivio.activity.DetailActivity;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.ProductZopimQuestionEvent;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.response.ProductResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Button that reports a question tap to analytics and posts a ProductZopimQuestionEvent with the
 * widget's chat tags.
 */
public class ZopimQuestionWidgetView
    extends FrameLayout
    implements IWidgetView
{

    Button questionButton;

    JalvivioBus jalvivioBus;

    Trackers trackers;

    /**
     * The tags of every tracker of the widget, in order.
     */
    private List<String> mTags = new ArrayList<>();

    public ZopimQuestionWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ProductResponse.Widget widget, ProductResponse product) {
        ProductResponse.ZopimQuestionWidget w = (ProductResponse.ZopimQuestionWidget) widget;
        questionButton.setText(w.getLabel());

        mTags.clear();
        for (BulkResponse.Settings.Chat.Tracker tracker : w.getTrackers()) {
            if (tracker.getData() != null) {
                mTags.addAll(tracker.getData().getTags());
            }
        }
    }

    public void question() {
        // The context must be an JalvivioActivity, or this cast fails.
        JalvivioActivity a = (JalvivioActivity) getContext();
        trackers.event(a.getScreen(), Trackers.Category.BUTTON, Trackers.Action.CLICK, DetailActivity.TRACKER_BTN_NAMES.PRODUCT_QUESTION.getLabel());
        jalvivioBus.post(new ProductZopimQuestionEvent(mTags));
    }

}
