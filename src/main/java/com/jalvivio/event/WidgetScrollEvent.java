/*
 * Carries a homepage widget view in a final field; toString prints only its class, so widget must
 * be non-null whenever the event is logged.
 */
package com.jalvivio.event;

import com.jalvivio.view.widget.homepage.IWidgetView;

public class WidgetScrollEvent {
    public final IWidgetView widget;

    public WidgetScrollEvent(IWidgetView widget) {
        this.widget = widget;
    }

    @Override
    public String toString() {
        return "WidgetScrollEvent{" +
                "widget=" + widget.getClass().toString() +
                '}';
    }
}
