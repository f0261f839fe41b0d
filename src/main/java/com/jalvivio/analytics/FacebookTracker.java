/*
 * Logs Facebook app events built from tracker records attached to a screen. init must run first,
 * since it creates the logger that flush and every logged event use. view and transaction delegate
 * to event with the product_detail or purchase type; event reads the first parameter kind the
 * screen has, in the order product track data, product, cart, and picks out Facebook records with
 * Util.getInstances. Each chosen record becomes a Bundle of typed parameters, logged under its
 * event name with its value to sum.
 */
package com.jalvivio.analytics;

import android.content.Context;
import android.os.Bundle;

import com.jalvivio.aqt.R;
import com.jalvivio.entity.FBTrackerData;
import com.jalvivio.entity.ProductDetail;
import com.jalvivio.response.OrderResponse;
import com.jalvivio.utils.Util;
import com.facebook.appevents.AppEventsLogger;

import java.util.List;

public class FacebookTracker
        extends TrackerWrapper
{
    AppEventsLogger logger;

    public FacebookTracker()
    {
    }

    @Override
    public boolean isModuleEnable(Context context)
    {
        return context.getResources().getBoolean(R.bool.facebook_tracking_module_enable);
    }

    @Override
    public void init(String trackingId, String clientId)
    {
        logger = AppEventsLogger.newLogger(context);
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

    @Override
    public void flush()
    {
        logger.flush();
    }

    @Override
    public void event(Trackers.Screen screen, Trackers.Category category, Trackers.Action action, String label, Trackers.EventType eventType)
    {
        // Only one branch runs, so a screen with both product track data and cart data logs just
        // the product records.
        if (screen.hasParams(TrackParams.ProductTrackDatas.class))
        {
            processProductList(Util.getInstances(screen.getParams(TrackParams.ProductTrackDatas.class).getDatas(), ProductDetail.FBTrackerProductInfo.class), eventType);
        } else if (screen.hasParams(TrackParams.Product.class))
        {
            List<ProductDetail.FBTrackerProductInfo> productInfos = Util.getInstances(screen.getParams(TrackParams.Product.class).productInfos, ProductDetail.FBTrackerProductInfo.class);
            processProductList(productInfos, eventType);
        } else if (screen.hasParams(TrackParams.Cart.class))
        {
            List<OrderResponse.FBOrderTrackerInfo> fbOrderTrackerInfos = Util.getInstances(screen.getParams(TrackParams.Cart.class).orderInfos, OrderResponse.FBOrderTrackerInfo.class);
            processOrderList(fbOrderTrackerInfos);
        }
    }

    private void processProductList(List<ProductDetail.FBTrackerProductInfo> list, Trackers.EventType eventType)
    {
        if (list != null)
            for (ProductDetail.FBTrackerProductInfo productInfo : list)
            {
                // Compares the enum constant's name with the record's type string, so purchase
                // matches only a record typed exactly "purchase".
                if (eventType.name().equals(productInfo.getEventType()))
                {
                    processFBTrackerData(productInfo.getData());
                }
            }
    }

    private void processOrderList(List<OrderResponse.FBOrderTrackerInfo> list)
    {
        // Order records carry no event type, so each Facebook order record is logged.
        if (list != null)
            for (OrderResponse.FBOrderTrackerInfo orderTrackerInfo : list)
            {
                processFBTrackerData(orderTrackerInfo.getData());
            }
    }

    private void processFBTrackerData(FBTrackerData fbTrackerData)
    {
        Bundle bundle = new Bundle();
        for (FBTrackerData.FBTrackerDataParam param : fbTrackerData.getParams())
        {
            // The value type picks the cast; it must match the parameter's subclass or the cast
            // throws, and a parameter of any other type is left out.
            switch (param.getValueType())
            {
                case "string":
                    bundle.putString(param.getName(), ((FBTrackerData.FBTrackerDataParamString) param).getValue());
                    break;
                case "double":
                    bundle.putDouble(param.getName(), ((FBTrackerData.FBTrackerDataParamDouble) param).getValue());
                    break;
                case "integer":
                    bundle.putInt(param.getName(), ((FBTrackerData.FBTrackerDataParamInt) param).getValue());
                    break;
            }
        }
        // The value to sum is read with doubleValue, so it must be non-null.
        logger.logEvent(fbTrackerData.getEvent(), fbTrackerData.getValueToSum().doubleValue(), bundle);
    }

    @Override
    public void time(Trackers.Screen screen, Trackers.Category category, long millis)
    {
    }

}
