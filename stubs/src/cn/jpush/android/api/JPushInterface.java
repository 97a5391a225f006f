package cn.jpush.android.api;

import android.content.Context;

/** Stand-in for the JPush push-service SDK: accepts its calls and does nothing. */
public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
