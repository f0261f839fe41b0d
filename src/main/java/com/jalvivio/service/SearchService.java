/*
 * Fetches search suggestions for the "fulltext" extra and posts a SearchSuggestionResponseEvent
 * that pairs the text with the response. Each load copies the text and start id into final locals.
 * The callback of each request therefore reports its own query and stops with its own start id,
 * even after later starts overwrite the fields. The SpiceManager runs from onCreate to onDestroy.
 */
package com.jalvivio.service;

import android.content.Intent;
import android.util.Log;

import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.SearchSuggestionResponseEvent;
import com.jalvivio.request.SuggestionsRequest;
import com.jalvivio.response.SuggestionsResponse;
import com.jalvivio.service.spice.SuggestionsSpiceService;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

@EService
public class SearchService extends JalvivioService implements RequestListener<SuggestionsResponse> {
	@Bean
	SuggestionsRequest suggestionsRequest;

	@Bean
	JalvivioBus jalvivioBus;

	private String mFulltext;

	private SpiceManager mSpiceManager;

	private int mStartId;

	@Override
	public void onCreate() {
		super.onCreate();

		mSpiceManager = new SpiceManager(SuggestionsSpiceService.class);
		mSpiceManager.start(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Crashlytics.getInstance().core.log(Log.DEBUG, "SearchService", "Starting service");

		// mStartId is set before the checks, so even a start without text updates it.
		mStartId = startId;

		if (intent != null) {
			mFulltext = intent.getStringExtra("fulltext");

			// Missing or empty text queues no request.
			if ((mFulltext != null) && (!mFulltext.isEmpty())) {
				load();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		mSpiceManager.shouldStop();
		super.onDestroy();
	}

	private void load() {
		synchronized ("SearchService") {
			// The locals freeze the values. For example, start 3 with "ab" followed by start 4
			// with "abc": the first callback still posts "ab" and stops with id 3.
			final String fulltext = mFulltext;
			final int startId = mStartId;
			suggestionsRequest.setFulltext(fulltext);
			mSpiceManager.execute(suggestionsRequest, new RequestListener<SuggestionsResponse>() {
				@Override
				public void onRequestFailure(SpiceException e) {
					SearchService.this.onRequestFailure(e);
					stopSelf(startId);
				}

				@Override
				public void onRequestSuccess(SuggestionsResponse suggestionsResponse) {
					postSuggestions(fulltext, startId, suggestionsResponse);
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
	public void onRequestSuccess(SuggestionsResponse suggestionsResponse) {
		postSuggestions(mFulltext, mStartId, suggestionsResponse);
	}

	/**
	 * The event is posted before stopSelf(startId), which ends the service only if startId is the
	 * most recent start.
	 */
	private void postSuggestions(String fulltext, int startId, SuggestionsResponse suggestionsResponse) {
		jalvivioBus.post(new SearchSuggestionResponseEvent(fulltext, suggestionsResponse));

		stopSelf(startId);
	}
}
