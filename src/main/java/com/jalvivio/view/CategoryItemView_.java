/*
 * Makes a CategoryItemView usable: the constructor fetches the bus instance, and onFinishInflate
 * inflates category_list_item into this view once and looks up the count and name text views.
 * build runs both steps, so bind can be called on its result straight away, while a view from the
 * constructor alone still has null text fields.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryItemView_
    extends CategoryItemView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public CategoryItemView_(Context context) {
        super(context);
        init_();
    }

    public static CategoryItemView build(Context context) {
        CategoryItemView_ instance = new CategoryItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guarded so that a second call, from the framework or elsewhere, neither inflates again
        // nor repeats the lookup.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.category_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping the current notifier makes the registration on the next line attach to this
        // instance's notifier; the old one comes back at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        count = ((TextView) hasViews.findViewById(R.id.count));
        name = ((TextView) hasViews.findViewById(R.id.name));
    }

}
