/*
 * Sends an application settings request whose type depends on the stored price flag. On success it
 * clears the SpiceManager cache and posts a VatChangeEvent. Each start queues one request, and
 * both callbacks stop the service.
 */
package com.jalvivio.service;

import android.content.Intent;
import android.util.Log;

import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.VatChangeEvent;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.ApplicationSettingsRequest;
import com.jalvivio.response.ApplicationSettingsResponse;
import com.jalvivio.service.spice.BulkSpiceService;
import com.jalvivio.storage.Bulk;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EService
public class SettingsService extends JalvivioService implements RequestListener<ApplicationSettingsResponse> {
	@Bean
	ApplicationSettingsRequest applicationSettingsRequest;

	@Bean
    JalvivioBus jalvivioBus;

	@Bean
	Bulk bulk;

	@Pref
	Configuration_ configuration;

	private SpiceManager mSpiceManager;

	@Override
	public void onCreate() {
		super.onCreate();

		mSpiceManager = new SpiceManager(BulkSpiceService.class);
		mSpiceManager.start(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Crashlytics.getInstance().core.log(Log.DEBUG, "SettingsService", "Starting service");

		load();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		mSpiceManager.shouldStop();
		super.onDestroy();
	}

	private void load() {
		synchronized ("SettingsService") {
			// A missing price preference counts as false, so the type sent is "price"; a stored
			// true gives "price_vat".
			if (configuration.price().getOr(false)) {
				applicationSettingsRequest.setType("price_vat");
			} else {
				applicationSettingsRequest.setType("price");
			}

			mSpiceManager.execute(applicationSettingsRequest, this);
		}
	}

	@Override
	public void onRequestFailure(SpiceException e) {
		// Failure is only logged. No event is posted and the service stops.
		Crashlytics.getInstance().core.logException(e);
		stopSelf();
	}

	@Override
	public void onRequestSuccess(ApplicationSettingsResponse applicationSettingsResponse) {
		// The cache is emptied before the event is posted, so later requests through this manager
		// are not served from cache.
		mSpiceManager.removeAllDataFromCache();

		jalvivioBus.post(new VatChangeEvent());

		// stopSelf() without an id stops the service even if later starts are still pending.
		stopSelf();
	}
}
