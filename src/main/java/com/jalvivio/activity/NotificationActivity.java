/*
 * Shows the server's notifications in a list and loads them again on every resume, on a tap of the
 * refresh button and on each NotificationUpdateEvent from the bus. Each load shows the progress
 * bar, hides the refresh button and hands the same NotificationsRequest to a SpiceManager bound to
 * NotificationSpiceService. The result returns through onRequestSuccess or onRequestFailure,
 * because this activity is the request's listener. The manager is created in onCreate, started in
 * onStart before onResume's first load, and stopped in onStop. NotificationActivity_ fills the
 * views, the request, the adapter and the resolver before prepareView runs.
 */
package com.jalvivio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalvivio.adapter.NotificationAdapter;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.entity.Notification;
import com.jalvivio.event.NotificationUpdateEvent;
import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.request.NotificationsRequest;
import com.jalvivio.response.NotificationsResponse;
import com.jalvivio.service.NotificationActionResolver;
import com.jalvivio.service.NotificationService_;
import com.jalvivio.service.spice.NotificationSpiceService;
import com.jalvivio.view.EmptyView;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;

/**
 * Lists the notifications. Tapping one that has an action opens its target and marks it as opened.
 */
public class NotificationActivity extends JalvivioActivity implements RequestListener<NotificationsResponse> {

    /**
     * One manager per activity instance; load depends on it having been started, which the
     * onStart-before-onResume order provides.
     */
    private SpiceManager mSpiceManager;

    ListView notificationView;

    ProgressBar progressBar;

    ImageButton refresh;

    EmptyView emptyView;

    NotificationsRequest notificationsRequest;

    NotificationAdapter notificationAdapter;

    NotificationActionResolver notificationActionResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The service class given here is the Spice service that runs this screen's requests.
        mSpiceManager = new SpiceManager(NotificationSpiceService.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume means that coming back from an opened notification shows fresh
        // data.
        load();
    }

    @Override
    public void onStart() {
        // Paired with shouldStop in onStop, so the manager runs only while the activity is
        // started.
        mSpiceManager.start(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();
    }

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.NOTIFICATIONS_LIST);
    }

    @Override
    protected void prepareView() {
        super.prepareView();

        setupActionBar();

        notificationView.setAdapter(notificationAdapter);
        notificationView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because the adapter's bind only ever stores Notification items.
                open((Notification) notificationAdapter.getItem(position));
            }
        });
    }

    /**
     * A mark on the server changes the list, so it is loaded again.
     */
    @Subscribe
    public void onNotificationUpdated(NotificationUpdateEvent event) {
        load();
    }

    public void refresh() {
        load();
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // The refresh button appears only after a failure; the next load hides it again.
        progressBar.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);

        // Every failure is logged to Crashlytics before the user sees a toast.
        Crashlytics.getInstance().core.logException(spiceException);
        // A JalvivioRestException cause carries a message that is shown as is; any other cause
        // shows the generic translated API error.
        if (spiceException.getCause() instanceof JalvivioRestException) {
            Toast.makeText(this, spiceException.getCause().getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getApiText(R.string.general_error_api), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestSuccess(NotificationsResponse notifications) {
        progressBar.setVisibility(View.GONE);
        // Replaces all rows with the response's notifications.
        notificationAdapter.bind(notifications);

        emptyView.setText(getApiText(R.string.notification_no_data));
        // The empty view is visible only for an empty response, for example zero notifications.
        emptyView.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Only notifications showing an action button open anything; the resolver would send the
     * others back to this list.
     */
    private void open(Notification notification) {
        // A null type or an inactive notification makes the tap do nothing. Otherwise the
        // resolver's intent opens first, then NotificationService_ is started with the
        // notification id and the type "open".
        if (notification.getType() != null && notification.isActive()) {
            startActivity(notificationActionResolver.resolve(notification));
            NotificationService_.intent(this)
                    .extra("notification", notification.getId())
                    .extra("type", "open")
                    .start();
        }
    }

    private void load() {
        // The progress bar stays visible and the refresh button hidden until one of the two
        // callbacks runs.
        progressBar.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);

        mSpiceManager.execute(notificationsRequest, this);
    }

    private void setupActionBar() {
        // The action bar can be absent, so it is set up only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getApiText(R.string.menu_items_notifications));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
