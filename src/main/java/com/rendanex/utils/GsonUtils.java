/*
 * Maps a JSON string onto the given class, using a new Gson on each call.
 */
package com.rendanex.utils;

import com.google.gson.Gson;

public class GsonUtils {

	public static <T> T changeGsonToBean(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}
}
