/*
 * Inflates widget_search_view into this view once and fills the superclass's fields: the term
 * EditText, the cancel Button and the event bus instance. Construction registers this view on a
 * private notifier. onFinishInflate inflates the layout and fires that notifier, which runs
 * onViewChanged to find the children, attach the cancel click and call the superclass setup hooks.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class WidgetSearchView_
    extends WidgetSearchView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WidgetSearchView_(Context context) {
        super(context);
        init_();
    }

    public WidgetSearchView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public WidgetSearchView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The flag makes a repeated onFinishInflate skip inflation, so the layout's children
            // are added only once; the super call still runs every time.
            inflate(getContext(), R.layout.widget_search_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // jalvivioBus is set in the constructor, before any inflation, so it is available when
        // prepareView and onInitUi run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchView = ((EditText) hasViews.findViewById(R.id.term));
        cancelButton = ((Button) hasViews.findViewById(R.id.cancel));
        // The click listener is attached only if the layout contains the cancel id; if it is
        // missing, cancelButton stays null and no error is raised.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WidgetSearchView_.this.cancel();
                }
            }
            );
        }
        // prepareView and onInitUi run only after both children are assigned, so they can use
        // searchView and cancelButton.
        prepareView();
        onInitUi();
    }

}
