/*
 * Shows the outcome of a payment gateway return, read from query parameters of the launching
 * Intent's data URI. prepareView picks one of three states: success, failure, or a hidden result
 * panel when the payment failed but may be retried. In that last case each onResume calls retry(),
 * which sends paymentRetryRequest through the RoboSpice manager that runs between onStart and
 * onStop. A successful retry hands the returned order to OrderConfirmationActivity_ and finishes;
 * a failed one shows the retry-failure state and the refresh button.
 */
package com.jalvivio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvivio.R;
import com.jalvivio.analytics.Trackers;
import com.jalvivio.preferences.Messages_;
import com.jalvivio.request.PaymentRetryRequest;
import com.jalvivio.response.OrderResponse;
import com.jalvivio.service.spice.OrderSpiceService;
import com.jalvivio.utils.HtmlTagHandler;
import com.jalvivio.view.HtmlTextView;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class PaymentActivity extends JalvivioActivity {

	/**
	 * Created in onCreate, so onStart and retry() depend on onCreate having run first.
	 */
	private SpiceManager mSpiceManager;

	LinearLayout paymentResultView;

	HtmlTextView paymentResultPerexView;

	ImageView paymentResultIconView;

	TextView paymentResultTitleView;

	TextView paymentResultControlView;

	ProgressBar progressBar;

	ImageButton refresh;

	PaymentRetryRequest paymentRetryRequest;

    Messages_ messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSpiceManager = new SpiceManager(OrderSpiceService.class);
	}

	@Override
	public void onStart() {
		// Paired with shouldStop in onStop, so requests are executed only while the activity is
		// between onStart and onStop.
		mSpiceManager.start(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		mSpiceManager.shouldStop();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (getActionBar() != null) {
			// A missing payment_type_name parameter yields "", which leaves an empty title.
			getActionBar().setTitle(getPaymentType());
		}

		// This runs on every resume, so coming back to this screen while the payment is unpaid and
		// retryable sends another retry request.
		if (!isPositive()) {
			if (canRetry()) {
				retry();
			}
		}
	}

	@Override
	public Trackers.Screen getScreen() {
		return Trackers.Screen.get(Trackers.Screen.SCREEN_TYPE.CHECKOUT_PAYMENT_GATEWAY_RETURN);
	}

	@Override
	public void prepareView() {
		super.prepareView();

		setupActionBar();

		// A retryable failure keeps the panel hidden because onResume starts retry(), and its
		// listener fills the panel on failure.
		if(isPositive()) {
			setPositiveResult();
		} else {
			if(canRetry()) {
				paymentResultView.setVisibility(View.GONE);
			} else {
				setNegativeResult();
			}
		}

	}

	public void next() {
		finish();
	}

	public void refresh() {
		retry();
	}

	private boolean isPositive() {
		Intent intent = getIntent();
		// Only response=paid counts as success; response=error, any other value, a missing
		// parameter, no data URI or no Intent all count as failure.
		if (intent != null) {
			Uri data = getIntent().getData();
			if (data != null) {
				String response = data.getQueryParameter(Param.RESPONSE.getValue());
				if (response != null && response.equals(Response.PAID.getValue())) {
					return true;
				}
			}
		}

		return false;
	}

	private String getPaymentType() {
		Intent intent = getIntent();
		if (intent != null) {
			Uri data = getIntent().getData();
			if (data != null) {
				String response = data.getQueryParameter(Param.TYPE.getValue());
				if (response != null) {
					return response;
				}
			}
		}

		return "";
	}

	private boolean canRetry() {
		Intent intent = getIntent();
		if (intent != null) {
			Uri data = getIntent().getData();
			if (data != null) {
				String canRetry = data.getQueryParameter(Param.CAN_RETRY.getValue());
				// The value is parsed as an integer, so can_retry=1 or can_retry=01 allow a retry
				// while 0, 2 or a missing value do not; a non-numeric value makes Integer.valueOf
				// throw NumberFormatException.
				if (canRetry != null && Integer.valueOf(canRetry).equals(1)) {
					return true;
				}
			}
		}
		return false;
	}

	private void setPositiveResult() {
		paymentResultIconView.setImageResource(R.drawable.icon_32_succes);
		// Each text prefers the message stored in Messages_ and falls back to the API string
		// through getOr.
		paymentResultTitleView.setText(messages.successPaymentHeader().getOr(getApiText(com.jalvivio.aqt.R.string.order_payment_confirmation_succes_title)));
		paymentResultPerexView.setText(messages.successPaymentTopText().getOr(getApiText(com.jalvivio.aqt.R.string.order_payment_confirmation_succes_text)));
		paymentResultControlView.setText(getApiText(com.jalvivio.aqt.R.string.order_payment_confirmation_succes_info));

		paymentResultView.setVisibility(View.VISIBLE);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getApiText(com.jalvivio.aqt.R.string.order_payment_confirmation_succes_title));
		}
	}

	private void setNegativeResult() {
		paymentResultIconView.setImageResource(R.drawable.icon_32_failure);
		paymentResultTitleView.setText(messages.failurePaymentHeader().getOr(getApiText(com.jalvivio.aqt.R.string.order_payment_confirmation_fail_title)));
        String topText = messages.failurePaymentTopText().getOr(getApiText(com.jalvivio.aqt.R.string.order_payment_confirmation_fail_text));
        // Failure text goes through Html.fromHtml with HtmlTagHandler so markup in the message is
        // rendered as styled text.
        paymentResultPerexView.setText(Html.fromHtml(topText, null, new HtmlTagHandler()));
		paymentResultControlView.setText(getApiText(com.jalvivio.aqt.R.string.order_payment_confirmation_fail_info));

		paymentResultView.setVisibility(View.VISIBLE);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getApiText(com.jalvivio.aqt.R.string.order_payment_confirmation_fail_title));
		}
	}

	/**
	 * Same layout as setNegativeResult but with the retry-specific fallback strings; shown when a
	 * retry request fails.
	 */
	private void setNegativeRetryResult() {
		paymentResultIconView.setImageResource(R.drawable.icon_32_failure);
		paymentResultTitleView.setText(messages.failurePaymentHeader().getOr(getApiText(com.jalvivio.aqt.R.string.order_payment_confirmation_retry_title)));
        String topText = messages.failurePaymentTopText().getOr(getApiText(com.jalvivio.aqt.R.string.order_payment_confirmation_retry_text));
        paymentResultPerexView.setText(Html.fromHtml(topText, null, new HtmlTagHandler()));
		paymentResultControlView.setText(getApiText(com.jalvivio.aqt.R.string.order_payment_confirmation_retry_info));

		paymentResultView.setVisibility(View.VISIBLE);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getApiText(com.jalvivio.aqt.R.string.order_payment_confirmation_retry_title));
		}
	}

	/**
	 * Show/hide progressbar/button and update order payment
	 */
	private void retry() {
		// The refresh button is swapped for the progress bar until the listener answers.
		refresh.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		// Requires the data URI to carry a numeric order_id; without it this line throws before
		// any request is sent.
		paymentRetryRequest.setId(Integer.valueOf(getIntent().getData().getQueryParameter(Param.ORDER_ID.getValue())));

		mSpiceManager.execute(paymentRetryRequest, new RequestListener<OrderResponse>() {

			@Override
			public void onRequestFailure(SpiceException spiceException) {
				progressBar.setVisibility(View.GONE);
				// Brings back the refresh button so the user can call refresh() and try again.
				refresh.setVisibility(View.VISIBLE);

				setNegativeRetryResult();

				Crashlytics.getInstance().core.logException(spiceException);
			}

			@Override
			public void onRequestSuccess(final OrderResponse orderResponse) {
				progressBar.setVisibility(View.GONE);

				// Passes the updated order with retry set to true, then finishes so back
				// navigation does not return to this screen.
				OrderConfirmationActivity_.intent(PaymentActivity.this).order(orderResponse).retry(true).start();

				finish();
			}
		});
	}

	private void setupActionBar() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Names of the query parameters read from the gateway return URI.
	 */
	enum Param {

		RESPONSE("response"),
		ORDER_ID("order_id"),
		CAN_RETRY("can_retry"),
		TYPE("payment_type_name");

		String value;

		Param(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

	}

	enum Response {

		PAID("paid"),
		ERROR("error");

		String value;

		Response(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

	}

}
