/*
 * Static helpers shared by screens for short messages, response status and input checks.
 */
package com.rendanex.utils;

import android.content.Context;
import android.widget.Toast;

import com.rendanex.bean.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

	public static void mToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Reads "code" and "info" of a response; type names the module asking and is not needed here. */
	public static Request parseRequestInfo(String json, int type) {
		Request request = new Request();
		// Bad JSON is only logged, so the caller gets a Request with code 0 and info null.
		try {
			JSONObject object = new JSONObject(json);
			request.setCode(object.optInt("code"));
			request.setInfo(object.optString("info"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	public static void sleep(int seconds) {
		try {
			// Blocks the calling thread; the long factor keeps large second counts from
			// overflowing int.
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static String getErrorInfoFromCode(int code) {
		switch (code) {
		case 201:
			return "请输入正确的手机号";
		case 202:
			return "验证码填写有误";
		case 204:
			return "两次密码不一致";
		case 205:
			return "密码长度不能少于6位";
		// Any other code, including 203, gets the generic message.
		default:
			return "未知错误";
		}
	}

	public static boolean isMatcherPhone(String mobile) {
		// The whole string must match: 11 digits, a 1 followed by a digit from 3 to 9. For
		// example, 13800000000 passes and 12800000000 fails; a null argument throws.
		return mobile.matches("1[3-9]\\d{9}");
	}
}
