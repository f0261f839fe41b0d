/*
 * Creates a WidgetManager and runs its init so the widget list exists; each getInstance_ call
 * returns a new manager rather than a shared one.
 */
package com.jalvivio.view.widget.homepage;

import android.content.Context;

public final class WidgetManager_ extends WidgetManager {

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
