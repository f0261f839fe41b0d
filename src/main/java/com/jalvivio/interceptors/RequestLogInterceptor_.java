/*
 * Factory subclass: getInstance_ builds a new interceptor on each call and keeps the Context; its
 * init hook does nothing here.
 */
package com.jalvivio.interceptors;

import android.content.Context;

public final class RequestLogInterceptor_ extends RequestLogInterceptor {

	private Context context_;

	private RequestLogInterceptor_(Context context) {
		context_ = context;
		init_();
	}

	public static RequestLogInterceptor_ getInstance_(Context context) {
		return new RequestLogInterceptor_(context);
	}

	private void init_() {
	}
}
