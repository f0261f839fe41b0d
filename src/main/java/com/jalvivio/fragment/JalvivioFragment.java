/*
 * Base for the app's fragments. Each one is registered with the event bus while started and
 * records its analytics screen name with Crashlytics on every resume. Subclasses supply getScreen,
 * and the bus, trackers and storage fields must be assigned before onStart.
 */
package com.jalvivio.fragment;

import android.app.Activity;
import android.app.Fragment;

import com.jalvivio.activity.JalvivioActivity;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.storage.Bulk;
import com.crashlytics.android.Crashlytics;

public abstract class JalvivioFragment extends Fragment {

    JalvivioBus jalvivioBus;
    Trackers trackers;
    Bulk bulk;

    public abstract Trackers.Screen getScreen();

    @Override
    public void onStart() {
        // Registering here and unregistering in onStop limits event delivery to the started
        // period. A null jalvivioBus throws at this point.
        jalvivioBus.register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        jalvivioBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        Crashlytics crAnalytics = Crashlytics.getInstance();
        // getScreen must return a non-null screen, because its name is read on every resume.
        crAnalytics.core.setString("Last fragment", getScreen().getName());
    }

    /**
     * Falls back to the plain resource string when the host is not an JalvivioActivity.
     */
    protected String getApiText(int stringResource) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof JalvivioActivity) {
            return ((JalvivioActivity) activity).getApiText(stringResource);
        } else {
            return getString(stringResource);
        }
    }
}
