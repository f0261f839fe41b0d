/*
 * Subclass of the package's SearchView that adds only the three standard view constructors, each
 * passing straight to its super counterpart.
 */
package com.jalvivio.view;

import android.content.Context;
import android.util.AttributeSet;

public class WidgetSearchView extends SearchView{

    public WidgetSearchView(Context context) {
        super(context);
    }

    public WidgetSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
