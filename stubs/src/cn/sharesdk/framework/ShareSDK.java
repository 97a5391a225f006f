package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for the ShareSDK share service: initialising does nothing. */
public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
