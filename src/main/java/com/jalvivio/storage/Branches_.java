/*
 * Supplies one shared Branches_ for the process, built lazily on the application context so no
 * activity context is kept. While the instance is built, the view-change notifier is set to null
 * and then restored, and init() runs before the instance is returned.
 */
package com.jalvivio.storage;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Branches_
    extends Branches
{

    private static Branches_ instance_;
    private Context context_;

    private Branches_(Context context) {
        context_ = context;
    }

    public static Branches_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new Branches_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        init();
    }

}
