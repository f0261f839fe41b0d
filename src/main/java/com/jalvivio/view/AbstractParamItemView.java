/*
 * Base layout that holds a name text view and a value text view, for subclasses to look up and
 * fill.
 */
package com.jalvivio.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbstractParamItemView extends LinearLayout {

    protected TextView nameView;

    protected TextView valueView;

    public AbstractParamItemView(Context context) {
        super(context);
    }
}
