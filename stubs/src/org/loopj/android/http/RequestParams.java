package org.loopj.android.http;

import java.util.Map;

/** Stand-in for the old org.loopj package name: a thin class over the served com.loopj 1.4.4 params. */
public class RequestParams extends com.loopj.android.http.RequestParams {
	public RequestParams() {
		super();
	}

	public RequestParams(Map<String, String> source) {
		super(source);
	}

	public RequestParams(String key, String value) {
		super(key, value);
	}
}
