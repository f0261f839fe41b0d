/*
 * Builds a LabelWidgetView from the widget_homepage_label_view layout. The constructor assigns the
 * bulk store and the label adapter while this instance's notifier is installed. The first
 * onFinishInflate inflates the layout and fires onViewChanged, which finds the RecyclerView and
 * runs prepareView. The parent's onFinishInflate runs after inflation, so the layout params are
 * also set during build.
 */
package com.jalvivio.view.widget.homepage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.jalvivio.adapter.LabelAdapter_;
import com.jalvivio.aqt.R;
import com.jalvivio.storage.Bulk_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LabelWidgetView_ extends LabelWidgetView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LabelWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static LabelWidgetView build(Context context) {
        LabelWidgetView_ instance = new LabelWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // A second onFinishInflate skips inflation but still resets the layout params through the
        // parent.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_homepage_label_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        bulk = Bulk_.getInstance_(getContext());
        // Both must be assigned before onViewChanged, because prepareView attaches labelAdapter to
        // the list.
        labelAdapter = LabelAdapter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        labelsView = ((RecyclerView) hasViews.findViewById(R.id.label_list));
        prepareView();
    }
}
