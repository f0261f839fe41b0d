/*
 * Assembles a SearchWidgetView. The constructor fetches the event bus, build forces a single
 * inflation of the search layout, and the resulting change notification finds the suggestions and
 * search views before running prepareView. Because prepareView dereferences both views, it runs
 * only after inflation, which this callback order ensures.
 */
package com.jalvivio.view.widget.homepage;

import android.content.Context;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.view.SuggestionsView;
import com.jalvivio.view.WidgetSearchView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchWidgetView_ extends SearchWidgetView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so repeated calls skip inflating and notifying again but
     * still reach the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchWidgetView_(Context context) {
        super(context);
        init_();
    }

    public static SearchWidgetView build(Context context) {
        SearchWidgetView_ instance = new SearchWidgetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.search_homepage_widget_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only for the registration, so this view listens on its own
        // notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jalvivioBus = JalvivioBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        suggestions = ((SuggestionsView) hasViews.findViewById(R.id.suggestions));
        search = ((WidgetSearchView) hasViews.findViewById(R.id.search));
        prepareView();
    }
}
