/*
 * One row of the suggestion list, showing either a category or a product. bind(Suggestion) stores
 * the suggestion, then dispatches on its runtime type to a typed overload. That overload fills the
 * name, the count where there is one, and the colors. The click listener is attached once the
 * views are injected, and it reads the stored suggestion only when a click happens. It then posts
 * a category or product selection event on the bus, and any other suggestion type is logged to
 * Crashlytics. bind(Suggestion) has to run before a click is handled, because the listener works
 * only from mSuggestion.
 */
package com.jalvivio.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.CategorySelectEvent;
import com.jalvivio.event.ProductSelectEvent;
import com.jalvivio.response.SuggestionsResponse;
import com.crashlytics.android.Crashlytics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class SuggestionItemView extends LinearLayout {
	@Bean
	JalvivioBus jalvivioBus;

	@ViewById(R.id.divider)
	View dividerView;

	@ViewById(R.id.name)
	TextView nameView;

	@ViewById(R.id.count)
	TextView countView;

	/**
	 * Set only by bind(Suggestion), not by the typed overloads, and read by the click listener at
	 * click time.
	 */
	private SuggestionsResponse.Suggestion mSuggestion;

	public SuggestionItemView(Context context) {
		super(context);
	}

	@AfterViews
	public void prepareView() {
		// Registered once; because it looks at mSuggestion on every click, binding the row again
		// changes what is posted without a new listener.
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSuggestion instanceof SuggestionsResponse.Category) {
					SuggestionsResponse.Category category = (SuggestionsResponse.Category) mSuggestion;
					jalvivioBus.post(new CategorySelectEvent(
							category.getId(), category.getName()));
				} else if (mSuggestion instanceof SuggestionsResponse.Product) {
					jalvivioBus.post(new ProductSelectEvent(
							mSuggestion.getId(), mSuggestion.getName()));
				} else {
					Crashlytics.getInstance().core.logException(
							new IllegalArgumentException("Unknown suggestion class " + mSuggestion.getClass())
					);
				}
			}
		});
	}

	public void bind(SuggestionsResponse.Suggestion suggestion) {
		mSuggestion = suggestion;
		if (suggestion instanceof SuggestionsResponse.Category) {
			bind((SuggestionsResponse.Category)suggestion);
		} else if (suggestion instanceof SuggestionsResponse.Product) {
			bind((SuggestionsResponse.Product)suggestion);
		} else {
			Crashlytics.getInstance().core.logException(
					new IllegalArgumentException("Unsupported suggestion class " + suggestion.getClass())
			);
		}
	}

	public void bind(SuggestionsResponse.Category category) {
		nameView.setText(category.getName());
		// A null count hides the count view and clears its text, so a row bound a second time
		// doesn't show the previous number.
		if (category.getCount() != null) {
			countView.setText(String.valueOf(category.getCount()));
			countView.setVisibility(View.VISIBLE);
		} else {
			countView.setText(null);
			countView.setVisibility(View.GONE);
		}

		// Categories use f1 for the background and f2 for the divider, and products use the
		// reverse, so the two kinds look different in the list.
		setBackgroundColor(ContextCompat.getColor(getContext(), R.color.f1));
		dividerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.f2));
	}

	public void bind(SuggestionsResponse.Product product) {
		nameView.setText(product.getName());
		// Products never show a count, whatever the view showed before.
		countView.setVisibility(View.GONE);

		setBackgroundColor(ContextCompat.getColor(getContext(), R.color.f2));
		dividerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.f1));
	}
}
