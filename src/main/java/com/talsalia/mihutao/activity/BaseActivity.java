/*
 * Base class for the app's screens that fixes the order of setup steps. onCreate calls
 * initVariables, locks portrait orientation and, when mAllowFullScreen is true, removes the title
 * bar and colours the status bar. It then creates mhandler and calls initViews, loadData and
 * initListener in that order. The lifecycle callbacks record the latest state in activityState.
 */
package com.talsalia.mihutao.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.tools.StatusBarUtil;
import com.talsalia.mihutao.tools.SystemBarTintManager;

import java.lang.reflect.Field;

@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.KITKAT)
public abstract class BaseActivity extends Activity {
	public Handler mhandler;
	private static final String TAG = "BaseActivity";
	/**
	 * Read in onCreate right after initVariables. A subclass must therefore change it in
	 * initVariables, as BindAlipayActivity does, for the change to take effect.
	 */
	public boolean mAllowFullScreen = true;

	private final static int ACTIVITY_RESUME = 0;
	private final static int ACTIVITY_STOP = 1;
	private final static int ACTIVITY_PAUSE = 2;
	private final static int ACTIVITY_DESTROY = 3;
	/**
	 * Holds the most recent lifecycle state, one of ACTIVITY_RESUME, ACTIVITY_PAUSE, ACTIVITY_STOP
	 * or ACTIVITY_DESTROY. It is 0 (resume) before onResume ever runs.
	 */
	public int activityState;

	private static final int JETER_OK = 0;
	private static final int JETER_LOADING = 1;
	private static final int JETER_FAIL = 2;

	public abstract void initViews(Bundle savedInstanceState);

	public abstract void loadData();

	public void initVariables() {
	};

	public void initListener() {
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariables();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to run before setContentView, which subclasses call inside
		// initViews. Android rejects window features requested after content is set.
		if (mAllowFullScreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			StatusBarUtil.setStatusBarColor(this, R.color.main_app_color);
		}
		mhandler = new Handler();
		// Views are bound before loadData, so loadData can safely write to them.
		initViews(savedInstanceState);
		loadData();
		initListener();
	}

	@SuppressWarnings("rawtypes")
	private void initSystemBar() { // 透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Class decorViewClazz = Class
						.forName("com.android.internal.policy.DecorView");
				Field field = decorViewClazz
						.getDeclaredField("mSemiTransparentStatusBarColor");
				field.setAccessible(true);
				field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
			} catch (Exception e) {
			}
			setTranslucentStatus(true);
			// 自定义具体状态栏
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.drawable.back_shape);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean b) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (b) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@SuppressWarnings("unchecked")
	public final <E extends View> E getView(int id) {
		try {
			return (E) findViewById(id);
		} catch (ClassCastException ex) {
			Log.e(TAG, "Could not cast View to concrete class.", ex);
			throw ex;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityState = ACTIVITY_RESUME;
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityState = ACTIVITY_STOP;
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityState = ACTIVITY_PAUSE;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityState = ACTIVITY_DESTROY;
	}

}
