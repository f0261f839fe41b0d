package com.jalvivio.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.jalvivio.activity.HomepageActivity_;
import com.jalvivio.activity.NotificationActivity_;
import com.jalvivio.activity.PushNotificationActivity_;
import com.jalvivio.aqt.R;
import com.crashlytics.android.Crashlytics;
import com.facebook.notifications.NotificationsManager;
import com.google.android.gms.gcm.GcmListenerService;

import java.util.Random;

/**
 * Shows incoming push messages. Facebook card payloads go to its notifications library; other
 * Facebook payloads and app payloads become plain notifications.
 */
public class GcmMessageListenerService extends GcmListenerService {

    DeepLinkActionResolver deepLinkActionResolver;

    @Override
    public void onMessageReceived(String s, Bundle data) {
        Crashlytics.getInstance().core.log(Log.DEBUG, "GcmMessageListenerSrv", "Notification received " + s);
        Log.i("GcmMessageListenerSrv", "Notification received " + data);

        // An empty payload shows nothing.
        if (data.isEmpty()) {
            return;
        }

        //Check if it is a facebook notification
        if (NotificationsManager.canPresentCard(data)) {
            NotificationsManager.presentNotification(this,
                    data,
                    new Intent(getApplicationContext(), HomepageActivity_.class),
                    new NotificationsManager.NotificationExtender() {

                        @Override
                        public Notification.Builder extendNotification(Notification.Builder builder) {
                            // customised transformations for the notification can be made here, such as different icons,
                            // titles and content
                            builder.setSmallIcon(getIconRID());

                            return builder;
                        }

                    }
            );
        } else if (data.containsKey("fb_push_payload")) {
            sendFBNotification(data);
        } else { //Jalvivio notification
            sendJalvivioNotification(data);
        }
    }

    private void sendFBNotification(Bundle data) {
        Context context = getApplicationContext();
        Intent notIntent = new Intent(context, HomepageActivity_.class)
                .setAction(Intent.ACTION_VIEW)
                .putExtra("fbf_push_data", data);

        // No id is passed, so the notification id comes from the body, or is random when there is
        // no body.
        showNotification(null, data.getString("title"), data.getString("body"), notIntent);
    }

    private void sendJalvivioNotification(Bundle data) {

        String notificationId = data.getString("notification_id");
        String trackId = data.getString("track_id");
        String message = data.getString("message");

        String url = data.getString("url", null);
        Intent intent;

        Crashlytics.getInstance().core.log(Log.DEBUG, "GcmMessageListenerSrv", "Sending notification id: " + notificationId + " message: " + message + " trackId:" + trackId);

        // Target precedence: a url deep link first, then a notification id, then the notification
        // list.
        if(url != null) {
            // The resolver always returns an intent, so intent is set on every path before the
            // flags are added.
            intent= deepLinkActionResolver.resolve(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else if(notificationId != null) {
            intent = PushNotificationActivity_.intent(GcmMessageListenerService.this)
                    .get();
            intent.putExtra("id", notificationId);
            intent.putExtra("trackId", trackId);
        }else {
            intent = NotificationActivity_.intent(GcmMessageListenerService.this)
                    .get();
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        showNotification(notificationId, getString(R.string.application_name), message, intent);
    }

    /*
     * Return the drawable.icon_notification resource id,
     * if it doesn't exist return drawable.icon_launcher
     */
    private int getIconRID(){

        // getIdentifier returns 0 when this package has no icon_notification drawable.
        int idRId = getResources().getIdentifier("icon_notification", "drawable", getPackageName());
        return ((idRId == 0) ? com.jalvivio.R.drawable.icon_launcher : idRId);
    }

    private void showNotification(String id, String title, String content, Intent intent) {
        // we need a unique ID based on the data we're sending in or else the old notification gets replaced by the new one
        int uid;
        // A push with the same id, or with no id and the same text, reuses the slot. For example,
        // two pushes with notification_id "5" replace each other.
        if(id != null)
            uid = id.hashCode();
        else if(content != null)
            uid = content.hashCode();
        else {
            // in case we don't have any data to base a unique ID on we will just generate a random number
            Random generator = new Random();
            // nextInt can return any int, including a negative one.
            uid = generator.nextInt();
        }

        // The pending intent can be sent only once, and its request code is the notification's
        // id, so each notification shown keeps its own target; setAutoCancel also removes the
        // notification when it is tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, uid, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                .setSmallIcon(getIconRID())
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(uid, notificationBuilder.build());
    }
}
