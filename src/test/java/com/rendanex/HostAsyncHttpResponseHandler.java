package com.rendanex;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part: Robolectric runs the main looper only when a test idles it, so an answer waits there, and loopj
 * 1.4.4 holds its answer handler only weakly; a collection meanwhile lost the answer. Here the answer is posted with a
 * strong reference, as a device's running looper delivers it at once.
 */
@Implements(AsyncHttpResponseHandler.class)
public class HostAsyncHttpResponseHandler {
	@RealObject
	private AsyncHttpResponseHandler real;
	private final Handler strong = Looper.myLooper() == null ? null : new Handler();

	@Implementation
	protected void sendMessage(Message msg) {
		if (strong == null || real.getUseSynchronousMode()) {
			reflector(Loopj.class, real).sendMessage(msg);
			return;
		}
		strong.post(() -> reflector(Loopj.class, real).handleMessage(msg));
	}

	@ForType(AsyncHttpResponseHandler.class)
	interface Loopj {
		@Direct
		void sendMessage(Message msg);

		void handleMessage(Message msg);
	}
}
