/*
 * Inflates widget_view into this view once, binds the parent's count and icon views, and then
 * calls prepareView so the drawables read from attributes in the WidgetView constructor are
 * applied. Each constructor registers the view on its own notifier, which onFinishInflate fires
 * after inflating.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class WidgetView_
    extends WidgetView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WidgetView_(Context context) {
        super(context);
        init_();
    }

    public WidgetView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public WidgetView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate from adding the layout's children a second
        // time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        countView = ((TextView) hasViews.findViewById(R.id.count));
        iconView = ((ImageView) hasViews.findViewById(R.id.icon));
        // prepareView must come after both lookups, because it sets elevation and drawables on
        // these two views.
        prepareView();
    }

}
