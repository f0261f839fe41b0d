/*
 * Refreshes the stored wish list from the server. The ids of all stored favourites go into one
 * product filter for a single search. On success, every stored favourite is replaced with the
 * returned products and WishListUpdateEvent(false) is posted. Realm access goes through wishList,
 * which is bound to a default Realm instance around each read or write.
 */
package com.jalvivio.service;

import android.content.Intent;
import android.util.Log;

import com.jalvivio.entity.Product;
import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.WishListUpdateEvent;
import com.jalvivio.request.SearchRequest;
import com.jalvivio.response.SearchResponse;
import com.jalvivio.service.spice.SearchSpiceService;
import com.jalvivio.storage.WishList;
import com.jalvivio.storage.model.Favourite;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

import io.realm.Realm;
import io.realm.RealmResults;

@EService
public class SynchronizationService extends JalvivioService implements RequestListener<SearchResponse> {

	@Bean
	SearchRequest searchRequest;

	@Bean
	WishList wishList;

	@Bean
	JalvivioBus jalvivioBus;

	private SpiceManager mSpiceManager;

	@Override
	public void onCreate() {
		super.onCreate();

		mSpiceManager = new SpiceManager(SearchSpiceService.class);
		mSpiceManager.start(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Crashlytics.getInstance().core.log(Log.DEBUG, "SynchronizationService", "Starting service");

		synchronize();

		return super.onStartCommand(intent, flags, startId);
	}

	public void onDestroy() {
		mSpiceManager.shouldStop();
		super.onDestroy();
	}

	private void synchronize() {
		synchronized ("SynchronizationService") {
			SearchRequest.Entity.Filter.Builder builder = new SearchRequest.Entity.Filter.Builder();

            // bind must come before findAll, and unbind only after the ids are copied into the
            // builder.
            wishList.bind(Realm.getDefaultInstance());

            java.util.List<Favourite> favourites = wishList.findAll();

			// With no favourites the filter holds no products, but the request is still sent.
			for (Favourite favourite : favourites) {
				builder.addProduct(favourite.getId());
			}

            wishList.unbind();

			searchRequest.setFilter(builder.build());

			mSpiceManager.execute(searchRequest, this);
		}
	}

	@Override
	public void onRequestFailure(SpiceException e) {
		// Failure leaves the stored wish list untouched and stops the service.
		Crashlytics.getInstance().core.logException(e);
		stopSelf();
	}

	@Override
	public void onRequestSuccess(SearchResponse searchResponse) {
        wishList.bind(Realm.getDefaultInstance());
        // All favourites are deleted before saving, so products the server no longer returns
        // disappear; a null or empty response leaves the list empty.
        wishList.deleteAll();

		if ((searchResponse != null) && (!searchResponse.getProducts()
				.isEmpty())) {
			for (Product product : searchResponse.getProducts()) {
				wishList.save(product);
			}
		}

        wishList.unbind();

		// Posted after unbind, once the stored list has its final content.
		jalvivioBus.post(new WishListUpdateEvent(false));

		stopSelf();
	}
}
