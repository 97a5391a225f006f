/*
 * Abstract Dialog base; each subclass must supply its own content through setMyView.
 */
package com.rendanex.view;

import android.app.Dialog;
import android.content.Context;

public abstract class MyDialag extends Dialog {

	public MyDialag(Context context) {
		super(context);
	}

	public MyDialag(Context context, int theme) {
		super(context, theme);
	}

	public abstract void setMyView();
}
