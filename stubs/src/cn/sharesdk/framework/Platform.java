package cn.sharesdk.framework;

import android.content.Context;

/** Stand-in for a ShareSDK platform: a name and the context it shares from (the share stand-in makes none). */
public class Platform {
	private Context context;
	private String name;

	public Context getContext() {
		return context;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {
		public void setText(String text) {
		}
	}
}
