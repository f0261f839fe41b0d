package com.jalvivio.service;

import android.content.Intent;
import android.util.Log;

import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.ApplicationTokenRequest;
import com.jalvivio.response.ApplicationTokenResponse;
import com.jalvivio.service.spice.ApplicationTokenSpiceService;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.iid.InstanceID;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Obtains an InstanceID token once and sends it to the server. The SpiceManager lives from
 * onCreate to onDestroy.
 */
@EService
public class GcmRegistrationService extends JalvivioService implements RequestListener<ApplicationTokenResponse> {

	@Bean
	ApplicationTokenRequest applicationTokenRequest;

	@Pref
	Configuration_ configuration;

	private SpiceManager mSpiceManager;

	@Override
	public void onCreate() {
		super.onCreate();

		mSpiceManager = new SpiceManager(ApplicationTokenSpiceService.class);
		mSpiceManager.start(this);
	}

	@Override
	public void onDestroy() {
		mSpiceManager.shouldStop();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Crashlytics.getInstance().core.log(Log.DEBUG, "GcmRegistrationService", "Starting service");

		// Registration needs Play Services and an already stored configuration id. Without either,
		// the service stops.
		if (checkPlayServices() && configuration.id().exists()) {
			register();
		} else {
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Background
	public void register() {
		try {
			synchronized ("GcmRegistrationService") {
				// A stored token means registration already happened, so no new token is requested,
				// only the Crashlytics key below is refreshed and the service stops.
				if (!configuration.token().exists()) {
					InstanceID instanceID = InstanceID.getInstance(this);
					String token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);

					// A null or empty token is neither sent nor stored, so the next start tries
					// again.
					if ((token != null) && (token.length() > 0)) {
						applicationTokenRequest.setToken(token);
						Log.d("GcmRegistrationService", "Token received");

						// The token is stored before the request is queued. onRequestFailure
						// removes it so a later start registers again.
						configuration.token().put(token);
						mSpiceManager.execute(applicationTokenRequest, this);
					}
				} else {
					stopSelf();
				}
				Crashlytics.getInstance().core.setString("GCM token", configuration.token().get());
			}
		} catch (Exception e) {
			// Any exception, including one from getToken, is only reported. The token stays absent
			// and the next start retries.
			Crashlytics.getInstance().core.logException(e);
		}
	}

	@Override
	public void onRequestFailure(SpiceException e) {
		// Clearing the token makes the next register() call fetch and send a token again.
		configuration.token().remove();
		Crashlytics.getInstance().core.logException(e);
		stopSelf();
	}

	@Override
	public void onRequestSuccess(ApplicationTokenResponse applicationTokenResponse) {
		// The service stops itself once the server has answered, whether it accepted the token or not.
		stopSelf();
	}

	/**
	 * Checks whether Google Play Services are available on the device and
	 * records the result in Crashlytics.
	 */
	private boolean checkPlayServices() {
		final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		final boolean available = resultCode == ConnectionResult.SUCCESS;
		Crashlytics.getInstance().core.setBool("Google Play Services available", available);
		return available;
	}
}
