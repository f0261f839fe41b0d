/*
 * Sends a product question to the server and posts a QuestionResponseEvent carrying either the
 * response or the exception. The product and variant ids, email, phone and question text come from
 * the start intent. onCreate starts the SpiceManager that runs the request, and onDestroy stops
 * it.
 */
package com.jalvivio.service;

import android.content.Intent;
import android.util.Log;

import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.QuestionResponseEvent;
import com.jalvivio.request.QuestionRequest;
import com.jalvivio.response.QuestionResponse;
import com.jalvivio.service.spice.QuestionSpiceService;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

@EService
public class QuestionService extends JalvivioService implements RequestListener<QuestionResponse> {

	private String mProduct;
	private String mVariant;
	private String mEmail;
	private String mPhone;
	private String mQuestion;

	@Bean
	QuestionRequest questionRequest;

	@Bean
	JalvivioBus jalvivioBus;

	private SpiceManager mSpiceManager;

	@Override
	public void onCreate() {
		super.onCreate();

		mSpiceManager = new SpiceManager(QuestionSpiceService.class);
		mSpiceManager.start(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Crashlytics.getInstance().core.log(Log.DEBUG, "QuestionService", "Starting service");

		// Extras are read without checks, so missing ones reach the request as null; a null intent
		// sends nothing.
		if (intent != null) {
			mProduct = intent.getStringExtra("product");
			mVariant = intent.getStringExtra("variant");
			mEmail = intent.getStringExtra("email");
			mPhone = intent.getStringExtra("phone");
			mQuestion = intent.getStringExtra("question");

			load();
		}

		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onDestroy() {
		mSpiceManager.shouldStop();
		super.onDestroy();
	}

	/**
	 * The fields filled by onStartCommand are copied into the single shared request just before
	 * execute, so the latest start's values are the ones set.
	 */
	private void load() {
		synchronized ("QuestionService") {
			questionRequest.setProductId(mProduct);
			questionRequest.setVariantId(mVariant);
			questionRequest.setEmail(mEmail);
			questionRequest.setPhone(mPhone);
			questionRequest.setQuestion(mQuestion);
			mSpiceManager.execute(questionRequest, this);
		}
	}

	@Override
	public void onRequestFailure(SpiceException e) {
		// Failure is also reported on the bus, so subscribers learn of it through the same event
		// type as a success.
		jalvivioBus.post(new QuestionResponseEvent(e));
		Crashlytics.getInstance().core.logException(e);
	}

	@Override
	public void onRequestSuccess(QuestionResponse questionResponse) {
		jalvivioBus.post(new QuestionResponseEvent(questionResponse));
	}

}
