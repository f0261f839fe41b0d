package com.jalvivio.utils;

import android.graphics.Color;
import android.util.Log;

public class ResourceUtils {

    /**
     * Looks a resource id up by name in a generated R class, e.g. getId("label_sale",
     * R.drawable.class). Returns 0, which is no resource, when the name is unknown.
     */
    public static int getId(String name, Class<?> rClass) {
        try {
            return rClass.getField(name).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.w("ResourceUtils", "No resource " + rClass.getSimpleName() + "." + name);
            return 0;
        }
    }

    /**
     * Scales the colour's alpha by factor, e.g. 0.7f keeps 70% of it. RGB are unchanged.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
