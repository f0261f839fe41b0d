/*
 * Subclass that fills the configuration and token request fields before the parent's onCreate
 * runs. It also moves register onto a background executor and offers an intent builder for
 * starting the service.
 */
package com.jalvivio.service;

import android.content.Context;

import com.jalvivio.preferences.Configuration_;
import com.jalvivio.request.ApplicationTokenRequest_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class GcmRegistrationService_ extends GcmRegistrationService {

	@Override
	public void onCreate() {
		// init_ runs before super.onCreate, so both fields are set before the SpiceManager starts
		// and before any start command reads configuration.
		init_();
		super.onCreate();
	}

	private void init_() {
		configuration = new Configuration_(this);
		applicationTokenRequest = ApplicationTokenRequest_.getInstance_(this);
	}

	public static GcmRegistrationService_.IntentBuilder_ intent(Context context) {
		return new GcmRegistrationService_.IntentBuilder_(context);
	}

	@Override
	@SuppressWarnings("all")
	public void register() {
		// The parent's register runs on a background thread, so onStartCommand returns without
		// waiting; any Throwable goes to the default uncaught-exception handler.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					GcmRegistrationService_.super.register();
				} catch (final Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class IntentBuilder_ extends ServiceIntentBuilder<IntentBuilder_> {

		public IntentBuilder_(Context context) {
			super(context, GcmRegistrationService_.class);
		}
	}

}
