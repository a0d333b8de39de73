/*
 * Shows a toast of the given text: showShort uses the short duration and showToast the long one.
 */
package com.talsalia.mihutao.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts.
 */
public class TUtils {

	public static void showShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
