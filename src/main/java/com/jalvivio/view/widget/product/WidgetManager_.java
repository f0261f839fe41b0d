/*
 * Creates a WidgetManager tied to a context and calls init() in the constructor, so the widget
 * list exists before any add(). Each getInstance_ call returns a new manager with its own empty
 * list.
 */
package com.jalvivio.view.widget.product;

import android.content.Context;

public final class WidgetManager_
    extends WidgetManager
{

    private Context context_;

    private WidgetManager_(Context context) {
        context_ = context;
        init_();
    }

    public static WidgetManager_ getInstance_(Context context) {
        return new WidgetManager_(context);
    }

    private void init_() {
        init();
    }

}
