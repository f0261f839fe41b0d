/*
 * Subclass that supplies FilterDrawerFragment's dependencies and views. onCreate fetches the bus,
 * storage, trackers and adapter instances before the parent's onCreate runs. onCreateView inflates
 * the filter drawer layout when the parent returns no view. onViewChanged binds the view fields
 * and click listeners, then calls prepareView() and onInitUi() in that order.
 */
package com.jalvivio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.adapter.FilterAdapter_;
import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.FilterPriceUpdateEvent;
import com.jalvivio.event.SearchSuggestionResponseEvent;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.view.AnimatedExpandableListView;
import com.jalvivio.view.SearchView;
import com.jalvivio.view.SuggestionsView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FilterDrawerFragment_
		extends FilterDrawerFragment
		implements HasViews, OnViewChangedListener
{

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This fragment's own notifier is swapped in while init_ runs, so
		// registerOnViewChangedListener attaches the fragment to it; the previous notifier is
		// restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		// Returns null before onCreateView() and after onDestroyView().
		return ((contentView_ == null)?null:contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_filter_drawer, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		contentView_ = null;
		super.onDestroyView();
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		jalvivioBus = JalvivioBus_.getInstance_(getActivity());
		bulk = Bulk_.getInstance_(getActivity());
		trackers = Trackers_.getInstance_(getActivity());
		filterAdapter = FilterAdapter_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged() only once the view exists, so the lookups find the inflated
		// layout.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Fields are looked up by id; prepareView() below depends on them and on filterAdapter.
		suggestionsView = ((SuggestionsView) hasViews.findViewById(R.id.suggestions));
		searchView = ((SearchView) hasViews.findViewById(R.id.search));
		statusView = ((LinearLayout) hasViews.findViewById(R.id.status));
		commitView = ((TextView) hasViews.findViewById(R.id.commit));
		filterView = ((AnimatedExpandableListView) hasViews.findViewById(R.id.filter));
		countView = ((TextView) hasViews.findViewById(R.id.count));
		if (searchView != null) {
			searchView.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					FilterDrawerFragment_.this.search();
				}

			});
		}
		if (commitView != null) {
			commitView.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					FilterDrawerFragment_.this.commit();
				}

			});
		}
		// prepareView() registers listeners on the bound views before onInitUi() sets the
		// translated texts.
		prepareView();
		onInitUi();
	}

	@Subscribe
	@Override
	public void onSearchResponse(SearchSuggestionResponseEvent event) {
		super.onSearchResponse(event);
	}

	@Subscribe
	@Override
	public void onRestrictorPriceChanged(FilterPriceUpdateEvent event) {
		super.onRestrictorPriceChanged(event);
	}

}
