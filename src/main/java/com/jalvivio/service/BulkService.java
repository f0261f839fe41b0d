/*
 * Loads the shared catalog data and the cart from the backend in parallel, and pushes the results
 * into app-wide singletons and the event bus. When the boolean extra type is true, onStartCommand
 * only clears the RoboSpice cache. Otherwise it starts both requests, provided an app id is
 * configured. The bulk response is cached for one hour under the request's cache key, while the
 * cart request bypasses the cache. Each request has its own listener, which updates storage, posts
 * events and clears its running flag. The service stops itself only after both listeners have
 * finished.
 */
package com.jalvivio.service;

import android.content.Intent;
import android.util.Log;

import com.jalvivio.analytics.Trackers;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.CartCountChangeEvent;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.BulkRequest;
import com.jalvivio.response.BulkResponse;
import com.jalvivio.service.spice.BulkSpiceService;
import com.jalvivio.storage.Bulk;
import com.jalvivio.storage.CartSingleton;
import com.jalvivio.translation.Translations;
import com.jalvivio.zopim.ZopimSingleton;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.widget.ChatWidgetService;

public class BulkService extends JalvivioService {

    Configuration_ configuration;

    Bulk bulk;

    CartSingleton cartSingleton;

    JalvivioBus jalvivioBus;

    BulkRequest bulkRequest;

    BulkRequest cartRequest;

    Trackers trackers;

    ZopimSingleton zopimSingleton;

    private SpiceManager mSpiceManager;

    /**
     * Both flags start true and load sets them again, so stopService waits for both callbacks of
     * the current load.
     */
    private boolean bulkRunning = true;
    private boolean cartRunning = true;

    @Override
    public void onCreate() {
        super.onCreate();

        mSpiceManager = new SpiceManager(BulkSpiceService.class);
        mSpiceManager.start(this);

        // This runs once per service creation, before any load can execute cartRequest.
        cartRequest.setCartKey();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Crashlytics.getInstance().core.log(Log.DEBUG, "BulkService", "Starting service");

        if(intent != null) {
            if(intent.getBooleanExtra("type", false))
                mSpiceManager.removeAllDataFromCache();
            else if(configuration.id().exists())
                load();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        mSpiceManager.shouldStop();
        super.onDestroy();
    }

    private void load() {
        synchronized("BulkService") {
            bulkRunning = true;
            cartRunning = true;
            // A cached bulk result younger than one hour is returned instead of making a network
            // call; the cart is always fetched.
            mSpiceManager.execute(bulkRequest, bulkRequest.getCacheKey(), DurationInMillis.ONE_HOUR, bulkListener);
            mSpiceManager.execute(cartRequest, cartListener);
        }
    }

    /**
     * Stops only after both requests have completed; each callback clears its own flag
     * before calling this.
     */
    private void stopService() {
        if(!bulkRunning && !cartRunning) {
            stopSelf();
        }
    }

    RequestListener<BulkResponse> bulkListener = new RequestListener<BulkResponse>() {

        @Override
        public void onRequestFailure(SpiceException e) {
            // On failure the stored response is cleared and a reload is still posted, so listeners
            // see that no bulk data is available.
            bulk.setResponse(null);

            jalvivioBus.post(new HomepageDataReloadEvent());
            Crashlytics.getInstance().core.logException(e);

            bulkRunning = false;
            stopService();
        }

        @Override
        public void onRequestSuccess(BulkResponse response) {
            bulk.setResponse(response);

            if(response.getTrackers().size() > 0){
                trackers.addTrackers(response.getTrackers());
            }

            //Init zopim (if we have a zopim account)
            if(response.getSettings().getChat() != null) {
                ZopimChat.init(response.getSettings().getChat().getAccountKey());
                ChatWidgetService.disable();
                zopimSingleton.init();
            }

            // The reload is posted directly only when the server asks for no locale update and
            // translations are already ready. Otherwise LocalesService is started instead.
            if(!response.getApplication().isUpdateLocale() && Translations.isTranslationsReady())
                jalvivioBus.post(new HomepageDataReloadEvent());
            else
                LocalesService_.intent(BulkService.this).start();

            bulkRunning = false;
            stopService();
        }

    };

    RequestListener<BulkResponse> cartListener = new RequestListener<BulkResponse>() {

        @Override
        public void onRequestFailure(SpiceException e) {
            Crashlytics.getInstance().core.logException(e);

            cartRunning = false;
            stopService();
        }

        @Override
        public void onRequestSuccess(BulkResponse response) {
            // A response without a cart leaves the stored cart unchanged and posts no count event.
            if(response.getCart() != null) {
                cartSingleton.setCart(response.getCart());

                jalvivioBus.post(new CartCountChangeEvent());
            }

            cartRunning = false;
            stopService();
        }

    };

}
