package com.jalvivio.zopim;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZopimSingleton_
    extends ZopimSingleton
{

    private Context context_;
    private static ZopimSingleton_ instance_;

    private ZopimSingleton_(Context context) {
        context_ = context;
    }

    /**
     * Lazily creates one shared instance on the application context, so the chat session outlives
     * any Activity.
     */
    public static ZopimSingleton_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ZopimSingleton_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        jalvivioBus = JalvivioBus_.getInstance_(context_);
    }

}
