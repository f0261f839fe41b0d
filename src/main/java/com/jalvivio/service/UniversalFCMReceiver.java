/*
 * Turns incoming push message broadcasts into system notifications. onReceive picks a path from
 * the intent action and the keys in the extras: a message with gcm.notification.body goes to
 * sendFirebaseConsoleNotification, and one with neither that key nor fb_push_payload goes to
 * sendGcmNotification. Both senders read a notification id and URL, partly through
 * getJalvivioData, then use getIntent to choose where a tap leads, and hand off to
 * showNotification, which builds and posts the notification. Nothing is stored between broadcasts;
 * each message is handled on its own.
 */
package com.jalvivio.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.jalvivio.activity.NotificationActivity_;
import com.jalvivio.activity.PushNotificationActivity_;
import com.jalvivio.aqt.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversalFCMReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        switch (action) {
            case "com.google.android.c2dm.intent.REGISTRATION":
                break;

            case "com.google.android.c2dm.intent.RECEIVE":
                // A message with empty extras shows nothing, but the flow still reaches
                // abortBroadcast below.
                if(!extras.isEmpty()) {
                    // Firebase Console Notification
                    if(extras.containsKey("gcm.notification.body")) {
                        sendFirebaseConsoleNotification(context, extras);
                    } else if(extras.containsKey("fb_push_payload")) {
                        // Facebook Notification
                    } else {
                        // Any message that has neither a console body nor fb_push_payload is
                        // handled as a plain data message.
                        sendGcmNotification(context, extras);

                    }
                }

                // Runs for every RECEIVE broadcast, whether or not a notification was posted, so
                // lower-priority receivers of the ordered broadcast do not get it.
                abortBroadcast();
                break;

            default:
                break;
        }
    }

    /**
     * Reads one key from the JSON in jalvivio_data. Returns def when the JSON lacks the key or fails
     * to parse.
     */
    private String getJalvivioData(Bundle extras, String key, String def) {
        String jalvivioData = extras.getString("gcm.notification.jalvivio_data", "{}");
        // The prefixed key is used only when it holds more than "{}"; otherwise the plain
        // jalvivio_data key is tried.
        if(jalvivioData.equals("{}")) jalvivioData = extras.getString("jalvivio_data", "{}");
        // Strips backslash escapes so the payload parses as JSON; for example {\"url\":\"a\/b\"}
        // becomes {"url":"a/b"}.
        jalvivioData = jalvivioData.replace("\\\"", "\"").replace("\\/", "/");

        try {
            def = new JSONObject(jalvivioData).optString(key, def);
        } catch (JSONException e) {
            Log.e("UniversalFCMReceiver", "", e);
        }

        return def;
    }

    /**
     * Precedence is URL first, then notification id, then defaultIntent; NotificationActivity is
     * used only when all three are null. Both callers pass a null default, so a message with
     * neither URL nor id always opens NotificationActivity. CLEAR_TOP is added to whichever intent
     * is chosen.
     */
    private Intent getIntent(Context context, String notificationURL, String notificationId, Intent defaultIntent) {
        DeepLinkActionResolver deepLinkActionResolver = DeepLinkActionResolver_.getInstance_(context);
        Intent intent = defaultIntent;

        if (notificationURL != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notificationURL));
            // The deep-link resolver's returned intent replaces the plain VIEW intent.
            intent = deepLinkActionResolver.resolve(intent);
        } else if (notificationId != null) {
            intent = PushNotificationActivity_.intent(context).get();
            intent.putExtra("id", notificationId);
        } else if (defaultIntent == null) {
            intent = NotificationActivity_.intent(context).get();
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    private void sendFirebaseConsoleNotification(Context context, Bundle extras) {
        // In this path the id and URL come only from jalvivio_data, so either stays null when the
        // JSON lacks it.
        String notificationId = getJalvivioData(extras, "notification_id", null);
        String notificationURL = getJalvivioData(extras, "url", null);
        String text = extras.getString("gcm.notification.body");
        String appName = context.getString(R.string.application_name);

        // Title falls back in order: gcm.notification.title, then google.c.a.c_l, then the
        // application name.
        String title = extras.getString("gcm.notification.title", extras.getString("google.c.a.c_l", appName));
        Intent intent = getIntent(context, notificationURL, notificationId, null);

        showNotification(context, notificationId, title, text, intent);
    }

    private void sendGcmNotification(Context context, Bundle extras) {
        String notificationId = extras.getString("notification_id");
        String text = extras.getString("message");
        String notificationURL = extras.getString("url", null);
        String appName = context.getString(R.string.application_name);
        // The application name is used when the message has no title key.
        String title = extras.getString("title", appName);
        Intent intent = null;

        // Values in jalvivio_data override the plain keys; the plain keys act only as defaults.
        notificationId = getJalvivioData(extras, "notification_id", notificationId);
        notificationURL = getJalvivioData(extras, "url", notificationURL);
        intent = getIntent(context, notificationURL, notificationId, intent);

        showNotification(context, notificationId, title, text, intent);
    }

    private void showNotification(Context context, String notificationId, String title, String text, Intent intent) {
        int notificationInt;
        // The id hash makes a repeated id reuse the same number: two pushes with id "7" both get
        // "7".hashCode(), which is 55. Without an id the text hash is used, and only when both are
        // null is the number random.
        if(notificationId != null) notificationInt = notificationId.hashCode();
        else if(text != null) notificationInt = text.hashCode();
        else notificationInt = new Random().nextInt();

        // The notification's id is the request code, so each notification shown keeps its own
        // target; FLAG_ONE_SHOT means the pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, notificationInt, intent, PendingIntent.FLAG_ONE_SHOT
        );

        NotificationCompat.Builder builder =
                (NotificationCompat.Builder) new NotificationCompat.Builder(context)
                        .setSmallIcon(getIconRID(context))
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting under a number that is already shown replaces that notification instead of
        // adding a second one.
        notificationManager.notify(notificationInt, builder.build());
    }

    private int getIconRID(Context context) {
        String iconName = "icon_notification";
        // The drawable is looked up by name at run time; getIdentifier returns 0 when no such
        // resource exists, and the launcher icon is then used.
        int iconId = context.getResources().getIdentifier(iconName,"drawable", context.getPackageName());

        if (iconId == 0) {
            iconId = com.jalvivio.R.drawable.icon_launcher;
        }

        return iconId;
    }
}
