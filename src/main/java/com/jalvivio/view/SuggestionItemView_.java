/*
 * Completes SuggestionItemView. The constructor injects the bus, and build() creates a row and
 * inflates its layout. The first inflation assigns the view fields and then runs prepareView.
 * Calling the constructor alone doesn't inflate anything, so a row needs build() or an explicit
 * onFinishInflate.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SuggestionItemView_
    extends SuggestionItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice, because build() calls onFinishInflate itself and
     * the framework may call it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SuggestionItemView_(Context context) {
        super(context);
        init_();
    }

    public static SuggestionItemView build(Context context) {
        SuggestionItemView_ instance = new SuggestionItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.suggestion_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current so the registration below lands on it, then
        // restores the previous notifier so other views' registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dividerView = hasViews.findViewById(R.id.divider);
        nameView = ((TextView) hasViews.findViewById(R.id.name));
        countView = ((TextView) hasViews.findViewById(R.id.count));
        // Runs last, after every view field is assigned.
        prepareView();
    }

}
