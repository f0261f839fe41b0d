/*
 * Lazily creates one Translations for the process, bound to the application context so it never
 * holds an activity. init_ copies that context into the inherited field the instance getApiText
 * methods read.
 */
package com.jalvivio.translation;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Translations_ extends Translations {
    private static Translations_ instance_;
    private Context context_;

    private Translations_(Context context) {
        context_ = context;
    }

    public static Translations_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active notifier is set aside while the bean is built and put back afterwards.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new Translations_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }
}
