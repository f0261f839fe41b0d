/*
 * Gives one shared RecentList per process, built on first request with the application context and
 * wired to the shared JalvivioBus that RecentList.add posts to.
 */
package com.jalvivio.entity;

import android.content.Context;

import com.jalvivio.event.JalvivioBus_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecentList_
    extends RecentList
{

    private static RecentList_ instance_;
    private Context context_;

    private RecentList_(Context context) {
        context_ = context;
    }

    public static RecentList_ getInstance_(Context context) {
        if (instance_ == null) {
            // Construction runs with no notifier installed, and the caller's notifier is restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RecentList_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        jalvivioBus = JalvivioBus_.getInstance_(context_);
    }

}
