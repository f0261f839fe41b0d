/*
 * Holds one shared JalvivioRequestFactory, created on the first getInstance_ call with the
 * application context. Later calls return that instance and ignore their own context argument.
 */
package com.jalvivio.request;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JalvivioRequestFactory_
    extends JalvivioRequestFactory
{

    private static JalvivioRequestFactory_ instance_;

    private Context context_;

    private JalvivioRequestFactory_(Context context) {
        context_ = context;
    }

    public static JalvivioRequestFactory_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current OnViewChangedNotifier is cleared while the instance is built and
            // restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new JalvivioRequestFactory_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
    }

}
