/*
 * EmptyView subclass that can be built from code or XML through all three constructors. On
 * onFinishInflate it inflates the empty_view layout into itself, guarded by a flag so this happens
 * once. init_ registers onViewChanged on this view's own notifier by swapping it in and restoring
 * the previous one, and inflation fires that notifier.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmptyView_
    extends EmptyView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EmptyView_(Context context) {
        super(context);
        init_();
    }

    public EmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public EmptyView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // Runs once only; a repeated call would otherwise add a second copy of the layout's
        // children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.empty_view, this);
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
        // Both fields are assigned before initUi so that the translation step sees them already
        // set.
        emptyTextHeader = ((TextView) hasViews.findViewById(R.id.empty_text_header));
        emptyView = ((TextView) hasViews.findViewById(R.id.empty_text));
        initUi();
    }

}
