package com.talsalia.mihutao.tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The Kotlin screens' helpers. The checks are the calling side's, in IcallUtils.
 */
public class BUtil {
	/** Where the shop's relative image paths live. */
	public static final String IMG_HOST = "https://shop.callcenter.example/";

	public static boolean isNull(String str) {
		return IcallUtils.isNull(str);
	}

	public static boolean isPhone(String phone) {
		return IcallUtils.isPhone(phone);
	}

	public static boolean isPwd(String pwd) {
		return IcallUtils.isPwd(pwd);
	}

	public static String getVCodeStr() {
		return IcallUtils.getVCodeStr();
	}

	public static void hideSoftInput(Activity activity) {
		IcallUtils.hideSoftInput(activity);
	}

	/** Puts the text on the clipboard; false if there is nothing to copy. */
	public static boolean copy(Context context, String text) {
		if (isNull(text)) {
			return false;
		}
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
		return true;
	}

	/** A shop image path made absolute. */
	public static String getImgUrl(String src) {
		if (isNull(src) || src.startsWith("http")) {
			return src;
		}
		return IMG_HOST + (src.startsWith("/") ? src.substring(1) : src);
	}

	public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}
}
