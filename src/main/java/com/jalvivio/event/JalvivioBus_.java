/*
 * Keeps one lazily created JalvivioBus bound to the application context; the first getInstance_
 * call builds it, and later calls return that same object and ignore their context argument.
 */
package com.jalvivio.event;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JalvivioBus_
        extends JalvivioBus {

    private static JalvivioBus_ instance_;
    private Context context_;

    private JalvivioBus_(Context context) {
        context_ = context;
    }

    private void init_() {

    }

    public static JalvivioBus_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the bus is built and the previous one is
            // restored afterward, so construction registers nothing with the caller's notifier.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new JalvivioBus_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

}
