/*
 * Factory subclass whose constructor fills the inherited configuration from the given Context,
 * which intercept needs; each getInstance_ call returns a new object.
 */
package com.jalvivio.interceptors;

import android.content.Context;

import com.jalvivio.preferences.Configuration_;

public final class RestApiInterceptor_ extends RestApiInterceptor {

	private Context context_;

	private RestApiInterceptor_(Context context) {
		context_ = context;
		init_();
	}

	public static RestApiInterceptor_ getInstance_(Context context) {
		return new RestApiInterceptor_(context);
	}

	private void init_() {
		configuration = new Configuration_(context_);
	}
}
