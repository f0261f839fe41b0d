/*
 * Formats a distance given in meters as kilometers with at most one decimal digit, using Czech
 * number formatting, so 1234 becomes "1,2 km".
 */
package com.jalvivio.utils;

import android.content.Context;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.text.NumberFormat;
import java.util.Locale;

@EBean
public class DistanceFormat {

    /**
     * Static, so every instance shares it; init sets it after injection, and format depends on
     * that having run.
     */
    private static NumberFormat mNumberFormat;

    @RootContext
    Context context;

    @AfterInject
    protected void init() {
        mNumberFormat = NumberFormat.getNumberInstance(new Locale("cs", "CZ"));
        mNumberFormat.setMaximumFractionDigits(1);
    }

    public String format(Float distance) {
        return mNumberFormat.format(distance / 1000) + " km";
    }

}
