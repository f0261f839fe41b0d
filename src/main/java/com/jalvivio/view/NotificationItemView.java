/*
 * Shows one Notification as a row with a title, a formatted date-time, a description and an action
 * button; the view fields must be assigned before bind() is called.
 */
package com.jalvivio.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivio.entity.Notification;

import java.text.DateFormat;

public class NotificationItemView extends LinearLayout {
    TextView statusView;

    TextView titleView;
    TextView descriptionView;
    ImageButton buttonView;

    /**
     * Default-locale date-time format, one instance per row view.
     */
    DateFormat dateFormat = DateFormat.getDateTimeInstance();

    public NotificationItemView(Context context) {
        super(context);
    }

    public void bind(Notification notification) {
        if (notification.getName() != null) {
            titleView.setText(notification.getName());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Timestamp is in seconds
        if (notification.getTimestamp() != null) {
            // Multiplying by 1000L makes the product long, so 2,000,000,000 seconds becomes
            // 2,000,000,000,000 ms without int overflow.
            statusView.setText(dateFormat.format(notification.getTimestamp() * 1000L));
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }

        // Set without a null check; a null description clears the text.
        descriptionView.setText(notification.getDescription());

        // The button appears only when the notification has a type and is active. INVISIBLE keeps
        // its space in the layout, unlike GONE.
        buttonView.setVisibility(notification.getType() != null && notification.isActive() ? View
                .VISIBLE : View.INVISIBLE);
    }
}
