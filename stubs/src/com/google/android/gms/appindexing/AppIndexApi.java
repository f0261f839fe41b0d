// Stand-in for Google Play services' AppIndexApi (App Indexing is not served here): records the
// actions started so they can be inspected.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class AppIndexApi {

    private final List<Action> startedActions = new ArrayList<>();

    AppIndexApi() {
    }

    public synchronized void start(GoogleApiClient client, Action action) {
        startedActions.add(action);
    }

    public synchronized List<Action> getStartedActions() {
        return new ArrayList<>(startedActions);
    }
}
