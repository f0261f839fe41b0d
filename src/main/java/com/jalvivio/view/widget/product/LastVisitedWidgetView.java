/*
 * Shows recently visited products from the shared recent list under the widget's title, and hides
 * itself when that list is empty. bind stores the widget and calls prepareLastVisited; the
 * products come from the recent list, not from the widget or the product response.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;
import android.view.View;

import com.jalvivio.response.ProductResponse;
import com.jalvivio.view.widget.AbstractLastVisitedWidgetView;

public class LastVisitedWidgetView extends AbstractLastVisitedWidgetView implements IWidgetView {

    private ProductResponse.LastVisitedWidget mWidget;

    public LastVisitedWidgetView(Context context) {
        super(context);
    }

    @Override
    public void bind(ProductResponse.Widget widget, ProductResponse productResponse) {
        mWidget = (ProductResponse.LastVisitedWidget) widget;
        prepareLastVisited();
    }

    protected void prepareLastVisited() {

        // recentList.getProducts() must not be null. A null name hides the title, but an empty
        // name still shows it.
        if (!recentList.getProducts().isEmpty()) {

            if (mWidget.getName() != null) {
                lastVisitedView.setText(mWidget.getName());
                lastVisitedView.setVisibility(View.VISIBLE);
            } else {
                lastVisitedView.setVisibility(View.GONE);
            }

            inlineProductAdapter.bind(recentList.getProducts(), mWidget.getName());

            // A view is tracked on every bind that shows products, even when there is no title.
            trackCaruselView(mWidget.getName(), mWidget.getTrackerInfos());

            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

    }

}
