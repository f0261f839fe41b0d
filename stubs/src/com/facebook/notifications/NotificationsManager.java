// Stand-in for Facebook's notifications library (not served here): it renders no cards, so no
// payload is presented as a card and the app's own notification path is used instead.
package com.facebook.notifications;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class NotificationsManager {

    public interface NotificationExtender {
        Notification.Builder extendNotification(Notification.Builder builder);
    }

    private NotificationsManager() {
    }

    public static boolean canPresentCard(Bundle payload) {
        return false;
    }

    public static boolean presentNotification(Context context, Bundle payload, Intent notificationIntent,
            NotificationExtender extender) {
        return false;
    }
}
