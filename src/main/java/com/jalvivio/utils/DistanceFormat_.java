/*
 * Keeps one static DistanceFormat, created on the first request from the application context.
 * init_ sets the context and then runs init, so the number format is ready before the instance is
 * returned. Later calls ignore the context argument.
 */
package com.jalvivio.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DistanceFormat_
    extends DistanceFormat
{

    private Context context_;
    private static DistanceFormat_ instance_;

    private DistanceFormat_(Context context) {
        context_ = context;
    }

    public static DistanceFormat_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DistanceFormat_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        init();
    }

}
