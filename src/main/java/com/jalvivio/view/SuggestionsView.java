/*
 * Search suggestion panel. bind shows a helper row holding the typed query, merges the response's
 * categories and products into one list, and rebuilds one SuggestionItemView per entry. Categories
 * come first, and a category with no count takes its count from Bulk when Bulk has an entry for
 * that id. Tapping the helper posts a search request for the shown text, and cancel hides
 * everything and empties the list. The view fields are assigned by SuggestionsView_, so bind,
 * cancel and search need that lookup to have happened.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.SearchRequestEvent;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.response.SuggestionsResponse;
import com.jalvivio.storage.Bulk;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsView extends LinearLayout {
	@Bean
	JalvivioBus jalvivioBus;

	@Bean
	Bulk bulk;

	@ViewById(R.id.helper)
	LinearLayout helperView;

	@ViewById(R.id.text)
	TextView textView;

	@ViewById(R.id.divider)
	View dividerView;

	@ViewById(R.id.list)
	LinearLayout suggestionsView;

	/**
	 * Rebuilt by bindSuggestions on every bind and cleared by cancel.
	 */
	private List<SuggestionsResponse.Suggestion> mSuggestions;

	public SuggestionsView(Context context) {
		super(context);
		init();
	}

	public SuggestionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SuggestionsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mSuggestions = new ArrayList<>();
	}

	@Click(R.id.helper)
	public void search() {
		// Nothing is posted for empty text, for example after cancel or after a bind with an empty
		// query.
		if (textView.length() > 0) {
			jalvivioBus.post(new SearchRequestEvent(textView.getText().toString()));
		}
	}

	public void bind(String query, SuggestionsResponse suggestions) {
		// With an empty query the helper, divider and list are hidden, but the rows below are
		// still rebuilt into the hidden list.
		if (query.length() > 0) {
			textView.setText(query);
			helperView.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			suggestionsView.setVisibility(View.VISIBLE);
		} else {
			textView.setText(null);
			helperView.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			suggestionsView.setVisibility(View.GONE);
		}

		bindSuggestions(suggestions);

		// Old rows are removed before the new ones are added, so binds with 3 and then 2
		// suggestions leave 2 rows, not 5.
		suggestionsView.removeAllViewsInLayout();
		for (SuggestionsResponse.Suggestion suggestion: mSuggestions) {
			SuggestionItemView view = buildSuggestionView();
			view.bind(suggestion);
			suggestionsView.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		// The list is given FrameLayout parameters: full width, and height wrapping its rows.
		suggestionsView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT
		));
	}

	public void cancel() {
		mSuggestions.clear();
		textView.setText(null);
		helperView.setVisibility(View.GONE);
		dividerView.setVisibility(View.GONE);
		suggestionsView.removeAllViewsInLayout();
		suggestionsView.setVisibility(View.GONE);
	}

	/**
	 * Changes the response objects: a category whose count is null gets Bulk's count, and it stays
	 * null when Bulk has no entry for the id. Two categories and three products give five entries,
	 * with the categories first.
	 */
	protected void bindSuggestions(SuggestionsResponse suggestions) {
		mSuggestions.clear();
		for (SuggestionsResponse.Category category: suggestions.getCategories()) {
			if (category.getCount() == null) {
				BulkResponse.Categories.Category bulkCategory = bulk.getCategoryById(category.getId());
				if (bulkCategory != null) {
					category.setCount(bulkCategory.getCount());
				}
			}
			mSuggestions.add(category);
		}
		for (SuggestionsResponse.Product product: suggestions.getProducts()) {
			mSuggestions.add(product);
		}
	}

	/**
	 * Overridable row factory; the default uses the generated builder, so each row is inflated and
	 * has its click listener.
	 */
	protected SuggestionItemView buildSuggestionView() {
		return SuggestionItemView_.build(getContext());
	}
}
