/*
 * onCreate fills the bus, bulk and tracker fields before the base onCreate runs, so the base can
 * use them. onCreateView keeps the base's view or inflates the search drawer layout. onViewCreated
 * leads to onViewChanged, which binds the suggestions and search views, sends clicks on the search
 * view to search(), and calls prepareView.
 */
package com.jalvivio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivio.analytics.Trackers_;
import com.jalvivio.aqt.R;
import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.event.SearchSuggestionResponseEvent;
import com.jalvivio.storage.Bulk_;
import com.jalvivio.view.SearchView;
import com.jalvivio.view.SuggestionsView;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds layout views and shared instances to the fields of SearchDrawerFragment and
 * forwards bus events to it. Declared in the homepage layout.
 */
public final class SearchDrawerFragment_
		extends SearchDrawerFragment
		implements HasViews, OnViewChangedListener
{

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The swap makes init_ register on this fragment's notifier; the previous notifier is
		// restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		// Null outside the span from onCreateView to onDestroyView.
		return ((contentView_ == null)?null:contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			// Inflated without attaching, because the fragment manager adds the returned view.
			contentView_ = inflater.inflate(R.layout.fragment_search_drawer, container, false);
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
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Both are bound before prepareView, which uses them without null checks.
		suggestionsView = ((SuggestionsView) hasViews.findViewById(R.id.suggestions));
		searchView = ((SearchView) hasViews.findViewById(R.id.search));
		if (searchView != null) {
			// The click listener sits on the whole search view; search() itself checks whether it
			// is enabled.
			searchView.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					SearchDrawerFragment_.this.search();
				}

			});
		}
		prepareView();
	}

	@Subscribe
	@Override
	public void onSearchResponse(SearchSuggestionResponseEvent event) {
		// Redeclared with @Subscribe so the bus delivers suggestions to this subclass.
		super.onSearchResponse(event);
	}

}
