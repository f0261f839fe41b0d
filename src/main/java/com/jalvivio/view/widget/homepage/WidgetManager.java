/*
 * Keeps the homepage's widget views in a list and forwards lifecycle and bus events to the types
 * that handle them. Resume and recent-list updates go to LastVisitedWidgetView and search
 * responses go to SearchWidgetView; other widget types are skipped.
 */
package com.jalvivio.view.widget.homepage;

import com.jalvivio.event.RecentListUpdateEvent;
import com.jalvivio.event.SearchSuggestionResponseEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetManager {

	private List<IWidgetView> mWidgets;

	/**
	 * Must run before any other method, since all of them dereference mWidgets.
	 */
	public void init() {
		mWidgets = new ArrayList<>();
	}

	public void add(IWidgetView widgetView) {
		// The same view added twice is kept once, so it receives each event once.
		if (!mWidgets.contains(widgetView)) {
			mWidgets.add(widgetView);
		}
	}

	public void onResume() {
		for (IWidgetView iWidgetView : mWidgets) {
			if (iWidgetView instanceof LastVisitedWidgetView) {
				((LastVisitedWidgetView) iWidgetView).onResume();
			}
		}
	}

	public void onDestroy() {
		mWidgets.clear();
	}

	public void onSearchResponse(SearchSuggestionResponseEvent event) {
		for (IWidgetView iWidgetView : mWidgets) {
			if (iWidgetView instanceof SearchWidgetView) {
				((SearchWidgetView) iWidgetView).onSearchResponse(event);
			}
		}
	}

	public void onRecentListUpdated(RecentListUpdateEvent event) {
		for (IWidgetView iWidgetView : mWidgets) {
			if (iWidgetView instanceof LastVisitedWidgetView) {
				((LastVisitedWidgetView) iWidgetView).onRecentListUpdated(event);
			}
		}
	}

}
