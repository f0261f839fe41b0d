/*
 * Carries one label string in a final field; toString wraps it in single quotes for the log.
 */
package com.jalvivio.event;

public class LabelSelectEvent {
    public final String label;

    public LabelSelectEvent(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "LabelSelectEvent{" +
                "label='" + label + '\'' +
                '}';
    }
}
