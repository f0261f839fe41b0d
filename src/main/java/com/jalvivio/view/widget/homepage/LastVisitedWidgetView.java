/*
 * Shows a homepage carousel of recently visited products, titled with the bound widget's name, and
 * hides itself when the recent list is empty. bind, onResume and onRecentListUpdated all end in
 * prepareLastVisited, which reads the shared recentList and mWidget, so bind must run before the
 * other two.
 */
package com.jalvivio.view.widget.homepage;

import android.content.Context;

import com.jalvivio.event.RecentListUpdateEvent;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.view.widget.AbstractLastVisitedWidgetView;

public class LastVisitedWidgetView extends AbstractLastVisitedWidgetView implements IWidgetView<BulkResponse.LastVisitedWidget> {

	private BulkResponse.LastVisitedWidget mWidget;

	public LastVisitedWidgetView(Context context) {
		super(context);
	}

	@Override
	public void bind(BulkResponse.LastVisitedWidget widget) {
		mWidget = widget;
		prepareLastVisited();
	}


	public void onRecentListUpdated(RecentListUpdateEvent update) {
		prepareLastVisited();
	}

	public void onResume() {
		prepareLastVisited();
	}

	/**
	 * With a null name the title row is gone, but the carousel still shows as long as there are
	 * products.
	 */
	protected void prepareLastVisited() {
		if (!recentList.getProducts().isEmpty()) {
			if (mWidget.getName() != null) {
				lastVisitedView.setText(mWidget.getName());
				lastVisitedView.setVisibility(VISIBLE);
			} else {
				lastVisitedView.setVisibility(GONE);
			}
			inlineProductAdapter.bind(recentList.getProducts(), mWidget.getName());
			trackCaruselView(mWidget.getName(), mWidget.getTrackerInfos());
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}
	}
}
