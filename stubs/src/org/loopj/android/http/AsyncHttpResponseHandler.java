package org.loopj.android.http;

/** Stand-in for the old org.loopj package name: a thin class over the served com.loopj 1.4.4 handler. */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
	/** 1.4.4's own handler holds this one weakly, so a collected handler lost its answer: post with a strong reference. */
	private final android.os.Handler strong = android.os.Looper.myLooper() == null ? null : new android.os.Handler();

	@Override
	protected void sendMessage(final android.os.Message msg) {
		if (strong == null || getUseSynchronousMode()) {
			super.sendMessage(msg);
			return;
		}
		strong.post(new Runnable() {
			public void run() {
				handleMessage(msg);
			}
		});
	}
}
