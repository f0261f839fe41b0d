/*
 * Subclass of FilterSearchView wired through AndroidAnnotations: each constructor injects the bus
 * and registers for view-changed notification. onFinishInflate inflates search_view into the view
 * once, and onViewChanged then looks up the cancel button and text field, hooks the button to
 * cancel, and finishes setup with prepareView and onInitUi.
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

public final class FilterSearchView_ extends FilterSearchView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated again if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FilterSearchView_(Context context) {
        super(context);
        init_();
    }

    public FilterSearchView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FilterSearchView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.search_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view in its own notifier, then restores whatever notifier was current
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cancelButton = ((Button) hasViews.findViewById(R.id.cancel));
        searchView = ((EditText) hasViews.findViewById(R.id.term));
        // A layout without a cancel button simply gets no click handler; cancel can still be
        // called directly.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FilterSearchView_.this.cancel();
                }

            });
        }
        // Both setup calls come after cancelButton and searchView are assigned, so they can use
        // those fields.
        prepareView();
        onInitUi();
    }

}
