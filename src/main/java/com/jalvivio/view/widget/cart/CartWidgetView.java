/*
 * Base for cart rows: bind stores the model in widget, and subclasses read it from there, casting
 * when they need the concrete type; jalvivioBus is assigned by subclasses.
 */
package com.jalvivio.view.widget.cart;

import android.content.Context;
import android.widget.RelativeLayout;

import com.jalvivio.event.JalvivioBus;
import com.jalvivio.models.CartWidget;

public class CartWidgetView<WIDGET extends CartWidget> extends RelativeLayout {
    JalvivioBus jalvivioBus;

    WIDGET widget;

    public CartWidgetView(Context context) {
        super(context);
    }

    public void bind(WIDGET widget) {
        this.widget = widget;
    }
}
