/*
 * Marks a notification on the server, identified by the id and type extras of the start intent,
 * and posts a NotificationUpdateEvent on success. Each start queues its own request with an
 * anonymous listener that forwards to this class's callbacks and then calls stopSelf with that
 * start's id. The SpiceManager lives from onCreate to onDestroy.
 */
package com.jalvivio.service;

import android.content.Intent;
import android.util.Log;

import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.NotificationUpdateEvent;
import com.jalvivio.request.NotificationMarkRequest;
import com.jalvivio.response.NotificationMarkResponse;
import com.jalvivio.service.spice.NotificationSpiceService;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

@EService
public class NotificationService extends JalvivioService implements RequestListener<NotificationMarkResponse> {

	@Bean
	NotificationMarkRequest notificationMarkRequest;

	@Bean
	JalvivioBus jalvivioBus;

	private SpiceManager mSpiceManager;

	@Override
	public void onCreate() {
		super.onCreate();

		mSpiceManager = new SpiceManager(NotificationSpiceService.class);
		mSpiceManager.start(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Crashlytics.getInstance().core.log(Log.DEBUG, "NotificationService", "Starting service");

		// A null intent queues nothing.
		if (intent != null) {
			String id = intent.getStringExtra("notification");
			String type = intent.getStringExtra("type");

			// Both extras are required; if either is missing, nothing is queued and only an error
			// is logged.
			if ((id != null) && (type != null)) {
				mark(id, type, startId);
			} else {
				Crashlytics.getInstance().core.log(Log.ERROR, "NotificationService", "Missing notification ID or type.");
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	public void onDestroy() {
		mSpiceManager.shouldStop();
		super.onDestroy();
	}

	/**
	 * startId is final so each anonymous listener stops the service with the id of the start that
	 * queued it.
	 */
	private void mark(String id, String type, final int startId) {
		synchronized ("NotificationService") {
			// One injected request object is reused for every start, with its id and type set
			// again just before each execute.
			notificationMarkRequest.setId(id);
			notificationMarkRequest.setType(type);
			mSpiceManager.execute(notificationMarkRequest, new RequestListener<NotificationMarkResponse>() {
				@Override
				public void onRequestFailure(SpiceException e) {
					NotificationService.this.onRequestFailure(e);
					// As on success, the stop is tied to this start's id rather than to the latest
					// one.
					stopSelf(startId);
				}

				@Override
				public void onRequestSuccess(NotificationMarkResponse notificationMarkResponse) {
					NotificationService.this.onRequestSuccess(notificationMarkResponse);
					// Stops only when no later start has come since this one.
					stopSelf(startId);
				}
			});
		}
	}

	@Override
	public void onRequestFailure(SpiceException e) {
		// Failure is only logged. No event is posted; the service stops if no later start came.
		Crashlytics.getInstance().core.logException(e);
	}

	@Override
	public void onRequestSuccess(NotificationMarkResponse notificationMarkResponse) {
		// The event carries no data from the response.
		jalvivioBus.post(new NotificationUpdateEvent());
	}
}
