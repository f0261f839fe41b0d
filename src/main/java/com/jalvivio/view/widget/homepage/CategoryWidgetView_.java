/*
 * Builds a CategoryWidgetView from the widget_homepage_category_view layout. The constructor
 * assigns the shared bulk store while this instance's notifier is installed. The first
 * onFinishInflate inflates the layout and fires onViewChanged, which looks up the list container
 * and the title. No prepare step runs here, so bind is the first code to use these views.
 */
package com.jalvivio.view.widget.homepage;

import android.content.Context;
import android.widget.LinearLayout;

import com.jalvivio.aqt.R;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.view.HomepageItemView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryWidgetView_
    extends CategoryWidgetView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CategoryWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static CategoryWidgetView build(Context context) {
        CategoryWidgetView_ instance = new CategoryWidgetView_(context);
        // Called by hand because the view is created in code; bind dereferences categoriesView,
        // which stays null without this step.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.widget_homepage_category_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installing this instance's notifier scopes listener registration to it; the previous
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        bulk = Bulk_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        categoriesView = ((LinearLayout) hasViews.findViewById(R.id.category_list));
        categoryView = ((HomepageItemView) hasViews.findViewById(R.id.category));
    }
}
