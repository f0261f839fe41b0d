/*
 * Holds the notifications behind NotificationActivity's list. bind replaces them all and refreshes
 * the list. getView reuses or builds NotificationItemView rows and binds each one to its
 * notification. init must run before any other call, because it creates the list.
 */
package com.jalvivio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalvivio.entity.Notification;
import com.jalvivio.view.NotificationItemView;
import com.jalvivio.view.NotificationItemView_;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    Context context;

    List<Notification> items;

    /**
     * items stays null until this runs.
     */
    protected void init() {

        this.items = new ArrayList<>();
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row position serves as the id, so ids are not stable across binds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NotificationItemView view;

        // Only a NotificationItemView is reused; anything else gets a new row.
        if (convertView == null || !(convertView instanceof NotificationItemView)) {

            // A new row is built only when no suitable row can be recycled.
            view = NotificationItemView_.build(context);
            // The row's action button must not take the focus, or the row stops getting item
            // clicks.
            view.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        } else {

            view = (NotificationItemView) convertView;
        }

        view.bind((Notification) getItem(position));
        return view;
    }

    public void bind(List<Notification> items) {

        // Items are copied into the adapter's own list, so later changes to the caller's list do
        // not reach the rows.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
