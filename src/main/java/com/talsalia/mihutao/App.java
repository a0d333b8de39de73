/*
 * Application subclass whose onCreate sets up Bugly crash reporting, installs a default StrictMode
 * VM policy on API 23 and above, and calls getUserConfig on the UserConfig singleton with this
 * context.
 */
package com.talsalia.mihutao;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;

import com.talsalia.mihutao.entity.UserConfig;
import com.tencent.bugly.crashreport.CrashReport;

public class App extends Application {
	private Handler handler;
	private Context context;
	public static Boolean isload = true;
	// 用户配置
	UserConfig config;

	@Override
	public void onCreate() {
		super.onCreate();
		//工具类初始化
		initData();
	}

	@SuppressLint("NewApi")
	private void initData() {
		context = this;
		handler = new Handler();
		// 崩溃上报
		 CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);
		if (Build.VERSION.SDK_INT >= 23) {
			StrictMode.VmPolicy.Builder  builder = new StrictMode.VmPolicy.Builder();
			// A builder given no detect or penalty options builds a policy that checks nothing,
			// and it replaces any VM policy set before.
			StrictMode.setVmPolicy(builder.build());
		}
		config = UserConfig.instance();
		config.getUserConfig(this);

	}


}
