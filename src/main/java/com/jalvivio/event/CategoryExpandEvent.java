/*
 * No constructor sets view, so it stays null until a caller assigns it; toString prints it.
 */
package com.jalvivio.event;

import android.view.View;

public class CategoryExpandEvent {
    public View view;

    @Override
    public String toString() {
        return "CategoryExpandEvent{" +
                "view=" + view +
                '}';
    }
}
