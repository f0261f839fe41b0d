/*
 * Builds the product-name widget by inflating its layout into itself once and then looking up the
 * name TextView. The constructor hooks this instance into its own view-changed notifier. build()
 * runs onFinishInflate at once, so the view is complete without being inflated from XML. Inflating
 * triggers onViewChanged, which fills nameView.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.widget.TextView;

import com.jalvivio.aqt.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NameWidgetView_
    extends NameWidgetView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that a later call, such as from an XML inflater after
     * build(), does not inflate the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NameWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static NameWidgetView build(Context context) {
        NameWidgetView_ instance = new NameWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_product_name_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is swapped in so the listener registration lands on it, not on
        // whatever notifier is current. The previous notifier is then restored so surrounding code
        // keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after the layout has been inflated into this view, so the lookup finds the name
        // TextView.
        nameView = ((TextView) hasViews.findViewById(R.id.name));
    }

}
