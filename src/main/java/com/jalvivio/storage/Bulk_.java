/*
 * Supplies one shared Bulk_ built lazily on the application context. init_ sets the configuration
 * preferences and the shared bus before calling init(), so the empty response exists and
 * setResponse can post events. The view-change notifier is cleared while the instance is built and
 * restored afterwards.
 */
package com.jalvivio.storage;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;
import com.jalvivio.preferences.Configuration_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Bulk_
    extends Bulk
{

    private Context context_;
    private static Bulk_ instance_;

    private Bulk_(Context context) {
        context_ = context;
    }

    public static Bulk_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new Bulk_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        configuration = new Configuration_(context_);
        jalvivioBus = JalvivioBus_.getInstance_(context_);
        init();
    }

}
