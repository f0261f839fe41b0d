/*
 * Converts density-independent pixels to screen pixels from the display's dpi, taking 160 dpi as
 * the one-to-one baseline.
 */
package com.jalvivio.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ConversionUtils {

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Example: 10 dp at 480 dpi gives 10 × 3 = 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

}
