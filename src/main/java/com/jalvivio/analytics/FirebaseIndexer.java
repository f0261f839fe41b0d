/*
 * Starts a completed view action with App Indexing when a screen carries a product's Firebase
 * index record; transaction, flush, event and time do nothing. init builds the GoogleApiClient,
 * view connects it and starts the action, and getAction wraps the record's title, description and
 * URL in a Thing.
 */
package com.jalvivio.analytics;

import android.content.Context;
import android.net.Uri;

import com.jalvivio.entity.ProductDetail;
import com.jalvivio.utils.Util;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

public class FirebaseIndexer
        extends TrackerWrapper
{

    /**
     * Built in init and used by view, so init must run first.
     */
    private GoogleApiClient mClient;

    public FirebaseIndexer()
    {
    }

    @Override
    public boolean isModuleEnable(Context context)
    {
        // Always enabled; no resource flag is read.
        return true;
    }

    @Override
    public void init(String trackingId, String clientId)
    {
        mClient = new GoogleApiClient.Builder(context).addApi(AppIndex.API).build();
    }

    @Override
    public void view(Trackers.Screen screen)
    {
        TrackParams.ProductTrackDatas product = screen.getParams(TrackParams.ProductTrackDatas.class);
        if (product != null)
        {
            // Nothing is indexed unless the product data holds a Firebase index record.
            final ProductDetail.FireBaseIdxTrackerProductInfo obj = Util.getFirstInstance(product.getDatas(), ProductDetail.FireBaseIdxTrackerProductInfo.class);
            if (obj != null)
            {
                // connect is called on every indexed view, right before the action starts.
                mClient.connect();
                AppIndex.AppIndexApi.start(mClient, getAction(obj));
            }
        }
    }

    public Action getAction(ProductDetail.FireBaseIdxTrackerProductInfo obj)
    {
        // The URL string is parsed into a Uri; title and description pass through as given.
        Thing object = new Thing.Builder()
                .setName(obj.getData().getTitle())
                .setDescription(obj.getData().getDescription())
                .setUrl(Uri.parse(obj.getData().getUrl()))
                .build();

        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void transaction(Trackers.Screen screen)
    {
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void event(Trackers.Screen screen, Trackers.Category category, Trackers.Action action, String label, Trackers.EventType eventType)
    {
    }

    @Override
    public void time(Trackers.Screen screen, Trackers.Category category, long millis)
    {
    }
}
