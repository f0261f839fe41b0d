/*
 * Mutable holder for a View and float x and y coordinates; all three are assigned after
 * construction, and toString prints each.
 */
package com.jalvivio.event;

import android.view.View;

public class ImageGalleryClickEvent {
    public View view;
    public float x;
    public float y;

    @Override
    public String toString() {
        return "ImageGalleryClickEvent{" +
                "view=" + view +
                ", x=" + x +
                ", y=" + y +
                '}';
    }
}
