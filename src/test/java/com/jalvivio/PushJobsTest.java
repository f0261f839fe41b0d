/*
 * Robolectric tests of push messaging: sending the device token to the backend, and turning
 * incoming messages into notifications whose taps start the right screen. Messages arrive in two
 * ways: gcm passes them as extras to GcmMessageListenerService_, and fcm sends them as an ordered
 * RECEIVE broadcast to the package. Both helpers cancel all notifications first and return the
 * first one posted, or null after a three-second wait. tap sends a notification's content intent
 * and returns the activity it started. The token test turns the connectivity shadow offline and
 * back online to see a failed send clear the token.
 */
package com.jalvivio;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.jalvivio.activity.CartActivity_;
import com.jalvivio.activity.DetailActivity_;
import com.jalvivio.activity.HomepageActivity_;
import com.jalvivio.activity.NotificationActivity_;
import com.jalvivio.activity.PushNotificationActivity_;
import com.jalvivio.host.Host;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.service.GcmMessageListenerService_;
import com.jalvivio.service.GcmRegistrationService_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Push: the device token and incoming messages shown as notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Only the backend is started here; the token test installs the app itself, and the
        // message tests run without Host.installed.
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void deviceTokenIsSentOnceAndAFailedSendIsRetriedAtTheNextStart() throws Exception {
        // After the install, the wait holds until a token is stored and exactly one ok send is
        // logged for this app id.
        Host.installed();
        Configuration_ configuration = new Configuration_(app);
        String sent = "device-token [" + configuration.id().get() + "] -> ok";
        assertTrue("no token registered", Host.runUntil(() -> configuration.token().exists()
                && Host.backendLog(sent).size() == 1, 30000));
        String token = configuration.token().get();

        // A second registration with a token already stored must neither send it again nor change
        // it.
        GcmRegistrationService_.intent(app).start();
        Host.run(1000);
        assertEquals("a stored token is not sent again", 1, Host.backendLog(sent).size());
        assertEquals(token, configuration.token().get());

        // offline: the send fails and the token is cleared again
        List<String> changes = new ArrayList<>();
        // Counts every change to the token key, removals included.
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> {
            if ("token".equals(key)) {
                changes.add(key);
            }
        };
        configuration.getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
        // This removal is the first of the three counted changes; the remaining two must end with
        // no token stored.
        configuration.token().remove();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = Shadow.extract(connectivity);
        // Every network the manager reports is replaced by a disconnected copy, and the originals
        // are kept in networks so they can be restored.
        NetworkInfo[] networks = connectivity.getAllNetworkInfo();
        for (NetworkInfo info : networks) {
            network.setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
        GcmRegistrationService_.intent(app).start();
        assertTrue("the failed send did not clear the token",
                Host.runUntil(() -> changes.size() == 3 && !configuration.token().exists(), 20000));

        // back online, the next start registers again
        for (NetworkInfo info : networks) {
            network.setNetworkInfo(info.getType(), info);
        }
        // Building the homepage counts as the next start; it must send the same token again, which
        // makes two ok sends.
        Robolectric.buildActivity(HomepageActivity_.class).setup();
        assertTrue("the next start did not send the token", Host.runUntil(() -> configuration.token().exists()
                && Host.backendLog(sent).size() == 2, 30000));
        assertEquals(token, configuration.token().get());
    }

    @Test
    public void gcmMessagesPostNotificationsThatOpenTheirTarget() throws Exception {
        // A url in the data opens that link's screen directly; a product link gives the detail
        // screen with the product id.
        Intent byUrl = tap(gcm(data("url", "jalvivio://product?product_id=101", "message", "Look at this")));
        assertEquals(DetailActivity_.class.getName(), byUrl.getComponent().getClassName());
        assertEquals("101", byUrl.getStringExtra("product"));

        // A notification_id and a track_id go through the push screen as its id and trackId
        // extras.
        Intent byId = tap(gcm(data("notification_id", "n1", "track_id", "t1", "message", "Jackets")));
        assertEquals(PushNotificationActivity_.class.getName(), byId.getComponent().getClassName());
        assertEquals("n1", byId.getStringExtra("id"));
        assertEquals("t1", byId.getStringExtra("trackId"));

        // A message with neither a url nor a notification id opens the notifications list.
        Intent toList = tap(gcm(data("message", "News")));
        assertEquals(NotificationActivity_.class.getName(), toList.getComponent().getClassName());

        // A message with no data posts nothing, so gcm returns null after its wait.
        assertNull("an empty message posted a notification", gcm(new Bundle()));

        // two notifications shown together each open their own target
        Notification first = gcm(data("url", "jalvivio://product?product_id=101", "message", "T-shirt"));
        // The first notification's content intent is still held after the second gcm call cancels
        // everything; tapping them in reverse order checks that each pending intent keeps its own
        // product.
        Notification second = gcm(data("url", "jalvivio://product?product_id=211", "message", "Knife"));
        assertEquals("211", tap(second).getStringExtra("product"));
        assertEquals("101", tap(first).getStringExtra("product"));
    }

    @Test
    public void fcmBroadcastsPostNotificationsThatOpenTheirTarget() throws Exception {
        // The notification form keeps its fields under gcm.notification keys: title and body
        // become the notification's title and text, and jalvivio_data holds the notification id as
        // JSON with backslash-escaped quotes.
        Notification console = fcm(data("gcm.notification.body", "Jackets are in", "gcm.notification.title", "Shop",
                "gcm.notification.jalvivio_data", "{\\\"notification_id\\\":\\\"n1\\\"}"));
        assertEquals("Shop", console.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Jackets are in", console.extras.getString(Notification.EXTRA_TEXT));
        Intent byId = tap(console);
        assertEquals(PushNotificationActivity_.class.getName(), byId.getComponent().getClassName());
        assertEquals("n1", byId.getStringExtra("id"));

        // jalvivio_data overrides the plain keys
        Intent byUrl = tap(fcm(data("message", "Your cart", "url", "jalvivio://notification/list",
                "jalvivio_data", "{\"url\":\"jalvivio:\\/\\/cart\"}")));
        // The cart link in jalvivio_data wins over the list link in url.
        assertEquals(CartActivity_.class.getName(), byUrl.getComponent().getClassName());

        Intent toList = tap(fcm(data("message", "News")));
        assertEquals(NotificationActivity_.class.getName(), toList.getComponent().getClassName());

        // two notifications shown together each open their own target
        Notification first = fcm(data("message", "Jackets", "notification_id", "n1"));
        // The same check as in the gcm test, this time with notification ids: each notification
        // keeps its own id.
        Notification second = fcm(data("message", "Gifts", "notification_id", "n2"));
        assertEquals("n2", tap(second).getStringExtra("id"));
        assertEquals("n1", tap(first).getStringExtra("id"));
    }

    /**
     * Builds a Bundle from key and value pairs, so data("a", "1", "b", "2") puts a=1 and b=2; an
     * odd count throws ArrayIndexOutOfBoundsException at the last key.
     */
    private static Bundle data(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return bundle;
    }

    /** Hands the message to the GCM listener service and returns the notification it posted, or null. */
    private Notification gcm(Bundle message) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first means that any notification seen afterwards belongs to this message.
        manager.cancelAll();
        app.startService(new Intent(app, GcmMessageListenerService_.class).putExtras(message));
        ShadowNotificationManager shadow = Shadow.extract(manager);
        // The result of the wait is ignored; if the shadow is still empty after three seconds, the
        // method returns null.
        Host.runUntil(() -> shadow.size() > 0, 3000);
        return shadow.size() == 0 ? null : shadow.getAllNotifications().get(0);
    }

    /** Broadcasts the message to the app's FCM receiver as Play services would; returns the notification posted. */
    private Notification fcm(Bundle message) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        // The broadcast is limited to the app's package, and the null receiver permission lets any
        // receiver there take it.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtras(message), null);
        ShadowNotificationManager shadow = Shadow.extract(manager);
        Host.runUntil(() -> shadow.size() > 0, 3000);
        return shadow.size() == 0 ? null : shadow.getAllNotifications().get(0);
    }

    /** Taps the notification and returns the activity it started. */
    private static Intent tap(Notification notification) throws Exception {
        // Sends the content intent as a tap would, runs 50 ms so the start is recorded, and reads
        // the next started activity.
        notification.contentIntent.send();
        Host.run(50);
        return Host.nextStartedActivity();
    }
}
