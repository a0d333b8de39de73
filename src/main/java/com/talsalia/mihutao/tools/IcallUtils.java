package com.talsalia.mihutao.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Checks and small device helpers of the calling side.
 */
public class IcallUtils {

	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 6 to 15 letters or digits. */
	public static boolean isPwd(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,15}");
	}

	/** A 6-digit SMS verification code. */
	public static String getVCodeStr() {
		return String.valueOf(100000 + new Random().nextInt(900000));
	}

	/** The index of the third '/', where "scheme://host" of a URL ends. */
	public static int getCharacterPosition(String url) {
		int index = -1;
		for (int i = 0; i < 3; i++) {
			index = url.indexOf('/', index + 1);
			if (index < 0) {
				break;
			}
		}
		return index;
	}

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** The screen's width and height in pixels. */
	public static int[] getpx(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * Downloads the ringback sound to external storage /data/, under the file name of the URL,
	 * where OutCallActivity plays it. Runs on the caller's thread.
	 */
	public static void downloadmp3(String url) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "data");
			dir.mkdirs();
			File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
