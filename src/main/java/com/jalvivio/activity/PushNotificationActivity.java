/*
 * Opens the item behind a tapped push notification. On creation it starts the bulk service and
 * logs a click event carrying trackId, then loads the notification with the given id through a
 * SpiceManager. A successful load starts the activity the resolver picks and reports the open to
 * the notification service. A failed load, or a bulk update without a response, shows a toast and
 * falls back to the notification list, and every one of these outcomes finishes the activity.
 * mLoadRequested limits load to one request per started period and is cleared in onStop.
 */
package com.jalvivio.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.jalvivio.analytics.Trackers;
import com.jalvivio.aqt.R;
import com.jalvivio.entity.Notification;
import com.jalvivio.event.BulkUpdateEvent;
import com.jalvivio.exception.JalvivioRestException;
import com.jalvivio.request.NotificationRequest;
import com.jalvivio.service.BulkService_;
import com.jalvivio.service.NotificationActionResolver;
import com.jalvivio.service.NotificationService_;
import com.jalvivio.service.spice.NotificationSpiceService;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.otto.Subscribe;

public class PushNotificationActivity extends JalvivioActivity implements
        RequestListener<Notification> {

    /**
     * Bound to NotificationSpiceService; it is started in onStart and asked to stop in onStop, so
     * requests run only between the two.
     */
    private SpiceManager mSpiceManager;

    /**
     * Set by load and cleared in onStop, so repeated calls from onResume and bulk updates send a
     * single request until the next stop.
     */
    private boolean mLoadRequested;

    String id;

    String trackId;

    /**
     * Assigned by the subclass before onCreate runs; the same object is reused, so load sets its
     * id before each execute.
     */
    NotificationRequest notificationRequest;

    NotificationActionResolver notificationActionResolver;

    @Override
    protected void track() {
    }

    @Override
    public Trackers.Screen getScreen() {
        return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.UNDEFINED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSpiceManager = new SpiceManager(NotificationSpiceService.class);

        /**
         * Ensure that bulk object is there
         **/
        BulkService_
                .intent(this)
                .start();

        // trackers and trackId are filled by the subclass's init_ before super.onCreate, so the
        // event carries the value from the launching intent.
        trackers.event(Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.PUSH_NOTIFICATIONS),
                Trackers.Category.PUSH_NOTIFICATION,
                Trackers.Action.CLICK,
                trackId
        );
    }

    @Override
    protected void onResume() {

        super.onResume();
        // load is called on every resume and after each bulk update, but requests only once while started.
        load();

    }

    /**
     * START REGION - SERVICES
     **/

    @Override
    public void onStart() {
        // The manager is started before super.onStart, so it is running by onResume, where load
        // executes the request.
        mSpiceManager.start(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        mSpiceManager.shouldStop();
        // Clearing the flag lets the next resume or bulk update send the request again after a
        // restart.
        mLoadRequested = false;
        super.onStop();
    }

    /** END REGION **/


    /**
     * START REGION - BUS EVENT HANDLERS
     **/

    @Subscribe
    public void onBulkUpdated(BulkUpdateEvent event) {
        // Without a bulk response the notification request is not sent; the user gets the generic
        // error and is moved to the notification list.
        if (!bulk.hasResponse()) {
            Toast.makeText(
                    this.getApplicationContext(),
                    getApiText(R.string.general_error_api),
                    Toast.LENGTH_SHORT
            ).show();

            NotificationActivity_.intent(this).start();

            finish();
            return;
        }

        load();
    }

    /** END REGION **/

    private void load() {
        if (mLoadRequested) {
            return;
        }
        mLoadRequested = true;
        // id comes from the intent or saved state; because the request object is shared, its id is
        // set again on every call.
        notificationRequest.setId(id);
        mSpiceManager.execute(notificationRequest, this);
    }

    /**
     * REQUEST LISTENER - NOTIFICATION REQUEST
     **/
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // The message of an JalvivioRestException is shown as is. Any other failure shows the
        // generic API error.
        if (spiceException.getCause() instanceof JalvivioRestException) {
            Toast.makeText(
                    this.getApplicationContext(),
                    spiceException.getCause().getMessage(),
                    Toast.LENGTH_SHORT
            ).show();
        } else {
            Toast.makeText(
                    this.getApplicationContext(),
                    getApiText(R.string.general_error_api),
                    Toast.LENGTH_SHORT
            ).show();
        }

        NotificationActivity_
                .intent(PushNotificationActivity.this)
                .start();

        // Every failure is also reported to Crashlytics before this screen closes.
        Crashlytics.getInstance().core.logException(spiceException);

        finish();
    }

    @Override
    public void onRequestSuccess(Notification notification) {
        // The resolver turns the notification into an Intent for its target screen; the service is
        // then started with the notification's own id and type "open".
        startActivity(notificationActionResolver.resolve(notification));
        NotificationService_.intent(this)
                .extra("notification", notification.getId())
                .extra("type", "open")
                .start();

        finish();
    }
    /** END REGION **/

}
