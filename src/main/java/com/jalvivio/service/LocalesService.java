/*
 * Downloads a key-to-text map of translations and replaces every stored Translation in Realm with
 * it. A homepage reload event is then posted on the bus, and one is posted on failure as well.
 * onCreate starts the SpiceManager, each start with a non-null intent queues one request, and
 * onDestroy stops the manager.
 */
package com.jalvivio.service;

import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.HomepageDataReloadEvent;
import com.jalvivio.request.LocalesRequest;
import com.jalvivio.service.spice.LocalesSpiceService;
import com.jalvivio.storage.model.Translation;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

import io.realm.Realm;

import java.util.HashMap;

@EService
public class LocalesService extends JalvivioService implements RequestListener<HashMap> {

	@Bean
	LocalesRequest localesRequest;

    @Bean
    JalvivioBus jalvivioBus;

	private SpiceManager mSpiceManager;

	@Override
	public void onCreate() {
		super.onCreate();

		mSpiceManager = new SpiceManager(LocalesSpiceService.class);
		mSpiceManager.start(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Crashlytics.getInstance().core.log(Log.DEBUG, "JalvivioService", "Starting service");

		// A null intent queues no request.
		if (intent != null) {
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
		synchronized ("JalvivioService") {
			mSpiceManager.execute(localesRequest, this);
		}
	}

	@Override
	public void onRequestFailure(SpiceException e) {
		Log.e("JalvivioService", "", e);
        jalvivioBus.post(new HomepageDataReloadEvent());
	}

	@Override
	public void onRequestSuccess(HashMap stringStringHashMap) {
		final Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();
		// The old translations are deleted in their own committed transaction before the new ones
		// are written, so keys absent from the response do not survive.
		realm.where(Translation.class).findAll().clear();
		realm.commitTransaction();

		realm.beginTransaction();

		Resources r = this.getResources();

		for (Object k : stringStringHashMap.keySet()) {
		    Translation translation = realm.createObject(Translation.class);
			// intKey is the id of the app string resource with the same name as the key; a key
			// with no matching string resource gets 0.
			translation.setIntKey(r.getIdentifier(k.toString(), "string", this.getPackageName()));
			translation.setStringKey(k.toString());
			translation.setValue(stringStringHashMap.get(k).toString());
		}

		realm.commitTransaction();
		realm.close();

        // The same event is posted on failure, so listeners reload whether or not the stored
        // translations changed.
        jalvivioBus.post(new HomepageDataReloadEvent());
	}
}
