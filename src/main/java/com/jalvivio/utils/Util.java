/*
 * Helpers that pick elements of a given runtime type out of a mixed list and read the screen
 * width.
 */
package com.jalvivio.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class Util {

    /**
     * Returns the first element that is an instance of classType or one of its subclasses. It
     * returns null for a null list or when nothing matches; null elements never match.
     */
    public static <T> T getFirstInstance(List<?> list, Class<? extends T> classType) {
        if (list != null) {
            for (Object obj : list) {
                if (classType.isInstance(obj)) return (T) obj;
            }
        }
        return null;
    }

    /**
     * Same filter, keeping every match in list order; it returns an empty list, never null, for a
     * null or unmatched input.
     */
    public static <T> List<T> getInstances(List<?> list, Class<? extends T> classType) {
        List<T> instances = new ArrayList<T>();
        if (list != null) {
            for (Object obj : list) {
                if (classType.isInstance(obj)) instances.add((T) obj);
            }
        }
        return instances;
    }

    /**
     * Width in pixels as reported by Display.getSize for the default display.
     */
    public static int getDisplayWidth(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

}
