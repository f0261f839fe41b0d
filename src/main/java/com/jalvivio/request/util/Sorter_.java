/*
 * Keeps one Sorter_ in a static field, created on the first getInstance_ call from the application
 * context rather than the caller's context. The view-change notifier is cleared during
 * construction and restored afterward.
 */
package com.jalvivio.request.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Sorter_
    extends Sorter
{

    private static Sorter_ instance_;
    private Context context_;

    private Sorter_(Context context) {
        context_ = context;
    }

    public static Sorter_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new Sorter_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
