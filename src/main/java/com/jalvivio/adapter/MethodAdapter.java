/*
 * Backs a ListView of delivery and payment methods, each group preceded by a Divider header. bind
 * rebuilds items as delivery header, deliveries, payment header, payments, so two empty inputs
 * still give a count of two. getView turns each entry into a MethodHeaderView or a MethodItemView.
 * Both view kinds share one recycling pool, so a recycled view is reused only when its class
 * matches the entry. init must run before bind or getCount, since it creates the list.
 */
package com.jalvivio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jalvivio.aqt.R;
import com.jalvivio.response.OrderInfoResponse;
import com.jalvivio.translation.Translations;
import com.jalvivio.view.MethodHeaderView;
import com.jalvivio.view.MethodHeaderView_;
import com.jalvivio.view.MethodItemView;
import com.jalvivio.view.MethodItemView_;

import java.util.ArrayList;
import java.util.List;

public class MethodAdapter extends BaseAdapter {

    /**
     * Header entry in the mixed list; it carries only the translated group title.
     */
    public static class Divider {

        String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    Context context;

    /**
     * Holds Divider and OrderInfoResponse.Method entries mixed together. getView casts anything
     * that is not a Divider to Method.
     */
    List<Object> items;

    public void init() {

        items = new ArrayList<>();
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

        // The position doubles as the id, so ids shift whenever bind changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout view = null;

        Object item = getItem(position);

        if (convertView == null) {

            if (item instanceof Divider) {

                MethodHeaderView v = MethodHeaderView_.build(context);
                v.bind((Divider)item);
                view = v;

            } else {

                MethodItemView v = MethodItemView_.build(context);
                // The row's view id comes from the method's own id, for new and recycled rows
                // alike.
                v.setId(((OrderInfoResponse.Method) item).getId());
                v.bind((OrderInfoResponse.Method) item);
                view = v;
            }

        } else {

            if (item instanceof Divider) {

                MethodHeaderView v;

                // Without a getViewTypeCount override the list may hand back a row of the other
                // kind, so its class is checked before reuse.
                if (convertView instanceof MethodHeaderView) {
                    v = (MethodHeaderView) convertView;
                } else {
                    v = MethodHeaderView_.build(context);
                }

                v.bind((Divider)item);
                view = v;

            } else {

                MethodItemView v;

                if (convertView instanceof MethodItemView) {
                    v = (MethodItemView) convertView;
                } else {
                    v = MethodItemView_.build(context);
                }

                v.setId(((OrderInfoResponse.Method) item).getId());
                v.bind((OrderInfoResponse.Method) item);
                view = v;
            }
        }

        return view;
    }

    public void bind(List<OrderInfoResponse.Delivery> deliveries, List<OrderInfoResponse.Payment> payments) {

        items.clear();

        Divider deliveryDivider = new Divider();
        deliveryDivider.setName(Translations.getApiText(context, R.string.order_delivery_payment_delivery_method));
        items.add(deliveryDivider);

        for (OrderInfoResponse.Delivery d : deliveries) {
            items.add(d);
        }

        Divider paymentDivider = new Divider();
        paymentDivider.setName(Translations.getApiText(context, R.string.order_delivery_payment_payment_method));
        items.add(paymentDivider);

        for (OrderInfoResponse.Payment p : payments) {
            items.add(p);
        }

        notifyDataSetChanged();
    }
}
