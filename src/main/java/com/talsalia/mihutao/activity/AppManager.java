/*
 * Starts activities and exits the process. Callers reach a single shared instance through
 * getAppManager. Every startActivity overload funnels into the four-argument version, so launching
 * behaviour lives in one place.
 */
package com.talsalia.mihutao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AppManager {

	private String tag = AppManager.class.getSimpleName();

	private static AppManager instance = null;

	private AppManager() {
	}

	/**
	 * Creates the instance lazily on first call and returns that same object afterwards.
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * Launches cls from act and copies bundle into the intent when it is non-null. When isfinish
	 * is true, act is finished after the launch, so the new screen replaces it in the back stack.
	 * A null act only logs an error.
	 */
	public void startActivity(Activity act, Class<?> cls, boolean isfinish,
			Bundle bundle) {
		if (act != null) {
			Intent intent = new Intent(act, cls);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			act.startActivity(intent);
			if (isfinish) {
				act.finish();  
			}
		} else {
			Log.e(tag, "act can't be null");
		}
	}

	public void startActivity(Activity act, Class<?> cls, boolean isfinish) {
		startActivity(act, cls, isfinish, null);
	}

	public void startActivity(Activity act, Class<?> cls) {
		startActivity(act, cls, false, null);
	}

	public void startActivity(Activity act, Class<?> cls, Bundle bundle) {
		startActivity(act, cls, false, bundle);
	}
	
	/**
	 * Whether or not killing the background processes throws, for example a SecurityException, the
	 * process still ends through System.exit(0).
	 */
	@SuppressLint("NewApi")
	public void AppExit(Context context) {
		try {
			ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityMgr.killBackgroundProcesses(context.getPackageName());
			System.exit(0);
		} catch (Exception e) {
			System.exit(0);
		}
	}
}
