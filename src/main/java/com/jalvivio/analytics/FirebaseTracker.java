/*
 * Logs Firebase Analytics events built from tracker records attached to a screen. init must run
 * first, since it obtains the FirebaseAnalytics instance each logged event uses. view and
 * transaction delegate to event with the product_detail or purchase type; event reads the first
 * parameter kind the screen has, in the order product track data, product, cart, and picks out
 * Firebase records with Util.getInstances. Each chosen record becomes a Bundle of typed parameters
 * logged under its event name.
 */
package com.jalvivio.analytics;

import android.content.Context;
import android.os.Bundle;

import com.jalvivio.aqt.R;
import com.jalvivio.entity.FirebaseTrackerData;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.response.OrderResponse;
import com.jalvivio.utils.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class FirebaseTracker
        extends TrackerWrapper
{
    private FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseTracker()
    {
    }

    @Override
    public boolean isModuleEnable(Context context)
    {
        return context.getResources().getBoolean(R.bool.firebase_tracking_module_enable);
    }

    @Override
    public void init(String trackingId, String clientId)
    {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void view(Trackers.Screen screen)
    {
        // Product records must be typed product_detail to be logged; cart records are logged
        // whatever the type.
        event(screen, null, null, null, Trackers.EventType.product_detail);
    }

    @Override
    public void transaction(Trackers.Screen screen)
    {
        event(screen, null, null, null, Trackers.EventType.purchase);
    }

    /**
     * Nothing to flush; no events are held in this class.
     */
    @Override
    public void flush()
    {

    }

    @Override
    public void event(Trackers.Screen screen, Trackers.Category category, Trackers.Action action, String label, Trackers.EventType eventType)
    {
        // Only one branch runs, so a screen with both product track data and cart data logs just
        // the product records.
        if (screen.hasParams(TrackParams.ProductTrackDatas.class))
        {
            processProductList(Util.getInstances(screen.getParams(TrackParams.ProductTrackDatas.class).getDatas(), ProductDetail.FirebaseTrackerProductInfo.class), eventType);
        } else if (screen.hasParams(TrackParams.Product.class))
        {
            List<ProductDetail.FirebaseTrackerProductInfo> productInfos = Util.getInstances(screen.getParams(TrackParams.Product.class).productInfos, ProductDetail.FirebaseTrackerProductInfo.class);
            processProductList(productInfos, eventType);
        } else if (screen.hasParams(TrackParams.Cart.class))
        {
            List<OrderResponse.FirebaseOrderTrackerInfo> firebaseOrderTrackerInfos = Util.getInstances(screen.getParams(TrackParams.Cart.class).orderInfos, OrderResponse.FirebaseOrderTrackerInfo.class);
            processOrderList(firebaseOrderTrackerInfos);
        }
    }

    private void processProductList(List<ProductDetail.FirebaseTrackerProductInfo> list, Trackers.EventType eventType)
    {
        if (list != null)
            for (ProductDetail.FirebaseTrackerProductInfo productInfo : list)
            {
                // Compares the enum constant's name with the record's type string, e.g.
                // product_detail matches only a record typed exactly "product_detail".
                if (eventType.name().equals(productInfo.getEventType()))
                {
                    processFirebaseTrackerData(productInfo.getData());
                }
            }
    }

    private void processOrderList(List<OrderResponse.FirebaseOrderTrackerInfo> list)
    {
        // Order records carry no event type, so each Firebase order record is logged.
        if (list != null)
            for (OrderResponse.FirebaseOrderTrackerInfo orderTrackerInfo : list)
            {
                processFirebaseTrackerData(orderTrackerInfo.getData());
            }
    }

    private void processFirebaseTrackerData(FirebaseTrackerData firebaseTrackerData)
    {
        Bundle bundle = new Bundle();
        for (FirebaseTrackerData.FirebaseTrackerDataParam param : firebaseTrackerData.getParams())
        {
            // The value type picks the cast, so it must match the parameter's subclass; a
            // parameter of any other type is left out of the bundle.
            switch (param.getValueType())
            {
                case "string":
                    bundle.putString(param.getName(), ((FirebaseTrackerData.DataParamString) param).getValue());
                    break;
                case "double":
                    bundle.putDouble(param.getName(), ((FirebaseTrackerData.DataParamDouble) param).getValue());
                    break;
                case "integer":
                    bundle.putInt(param.getName(), ((FirebaseTrackerData.DataParamInt) param).getValue());
                    break;
            }
        }
        // Unlike the Facebook logger, no value to sum is passed, only the event name and bundle.
        mFirebaseAnalytics.logEvent(firebaseTrackerData.getEvent(), bundle);
    }

    @Override
    public void time(Trackers.Screen screen, Trackers.Category category, long millis)
    {
    }
}
