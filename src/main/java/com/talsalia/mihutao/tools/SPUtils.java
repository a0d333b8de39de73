/*
 * Stores and reads strings in one private shared-preferences file. put commits synchronously
 * before it returns, and get returns the default when the key is absent.
 */
package com.talsalia.mihutao.tools;

import android.content.Context;

/**
 * Texts kept in the app's own preferences file.
 */
public class SPUtils {
	private static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, String value) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String get(Context context, String key, String defaultValue) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
	}
}
