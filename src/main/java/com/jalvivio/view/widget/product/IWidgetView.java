/*
 * Common binding entry point that takes a widget's config and its product response.
 */
package com.jalvivio.view.widget.product;

import com.jalvivio.response.ProductResponse;

public interface IWidgetView {

    void bind(ProductResponse.Widget widget, ProductResponse productResponse);

}
