/*
 * Keeps at most one loading dialog in a static field. show() dismisses any earlier dialog before
 * opening a new one, and close() dismisses it and clears the field. showmess() is a separate alert
 * with one button.
 */
package com.rendanex.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/** One loading dialog for the whole app; Back cancels it. */
public class Dialog {
	private static ProgressDialog dialog;

	public static void show(Context context, String message) {
		close();
		dialog = ProgressDialog.show(context, null, message, true, true);
	}

	public static void close() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public static void showmess(Context context, String message) {
		new AlertDialog.Builder(context).setTitle("温馨提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
