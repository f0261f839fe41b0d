/*
 * Common contract through which each homepage widget view receives its own widget response type.
 */
package com.jalvivio.view.widget.homepage;

import com.jalvivio.response.BulkResponse;

public interface IWidgetView<T extends BulkResponse.Widget> {
    void bind(T widget);
}
