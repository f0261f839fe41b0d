/*
 * Concrete SearchView that inflates search_view into itself once and fetches the bus singleton in
 * init_. When the layout is ready, it assigns the term field and cancel button by id. It then
 * routes cancel-button clicks to cancel, applies translations and calls prepareView, in that
 * order.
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

public final class SearchView_ extends SearchView implements HasViews, OnViewChangedListener {

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public SearchView_(Context context) {
		super(context);
		init_();
	}

	public SearchView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public SearchView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	@Override
	public void onFinishInflate() {
		// Inflates only once, even if onFinishInflate is called again.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.search_view, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
		jalvivioBus = JalvivioBus_.getInstance_(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
        cancelButton = (Button) hasViews.findViewById(R.id.cancel);
        searchView = (EditText) hasViews.findViewById(R.id.term);
        // The click listener is attached only if the layout has a cancel button.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                }
            });
        }
        // onInitUi needs both fields assigned, so it runs after the lookups and is followed by
        // prepareView.
        onInitUi();
        prepareView();
	}

}
