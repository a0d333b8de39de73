/*
 * Hosts the app's main screen: a welcome overlay with a countdown, and a paged area of four
 * fragments switched by four bottom menu items. onResume starts a chain of LOADING messages on
 * mHandler. The tick on which the counter reaches 3 builds the pager and calls flash. The tick on
 * which it reaches 0 either hides the overlay or opens LoginActivity for result 100. flash and
 * onActivityResult start background work only for a logged-in user, and after a successful login
 * the fragments' FragmentListener callbacks are refreshed. The static instance lets other classes
 * reach the running activity.
 */
package com.talsalia.mihutao.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.adapter.FragmentAdapter;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.fragment.Found2Fragment;
import com.talsalia.mihutao.fragment.FoundFragment;
import com.talsalia.mihutao.fragment.MainFragment;
import com.talsalia.mihutao.fragment.MoreFragment;
import com.talsalia.mihutao.listener.FragmentListener;
import com.talsalia.mihutao.listener.MainFragmentChangeListener;
import com.talsalia.mihutao.net.PreLoading;
import com.talsalia.mihutao.service.ContacterSyncService;
import com.talsalia.mihutao.tools.StatusBarUtil;
import com.talsalia.mihutao.ui.CustomViewPager;
import com.talsalia.mihutao.ui.DialogCommon;
import com.talsalia.mihutao.ui.OnCloseListener;
import com.talsalia.mihutao.ui.UpdateManager;
import com.talsalia.mihutao.xiaoxi.AXiaoXi;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class MainActivity extends FragmentActivity {
	// Shows the seconds left on the welcome overlay and is rewritten by every LOADING tick.
	private TextView tv_time;
	private RelativeLayout welcome,
			menu_bottom_2, menu_bottom_3,
			menu_bottom_4, menu_bottom_5;
	private CustomViewPager main_fragment;
	private List<Fragment> list_fragment = new ArrayList<Fragment>();
	private FragmentAdapter fadapter;
	private Found2Fragment near;

	private static MainActivity instance;
	// Countdown counter, decremented once per LOADING tick and never below 0, so it walks 4, 3, 2,
	// 1, 0 and then stays at 0.
	int time=4;
	// Callbacks registered by the fragments through the setters below; onActivityResult calls
	// flash on four of them after login, and linstenr_dialer is only stored.
	FragmentListener linstenr_dialer, linstenr_found, linstenr_more,
			linstenr_main, linstenr_near;

	// True for two seconds after a first back press; a second press while it is set exits the app.
	private boolean isExit = false;
	public static final int LOADING = 1011;
	public static final int EXIT_INFO = 1010;

	// Runs on the main thread, so the countdown, the exit flag reset and the tasks posted by flash
	// all touch views and fields without locking.
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXIT_INFO:
				isExit = false;
				break;
			case LOADING:
				// Trace from a resume with time 4: ticks at 700, 1800, 2900 and 4000 ms show 3s,
				// 2s, 1s and 0s. The first tick also runs loadData and flash, and the last one
				// stops rescheduling.
				if (time>0) {
					time--;
				}
				tv_time.setText(time+"s");
				// Once time is 0, every later resume reaches this branch on its first tick, so the
				// login check is repeated, for example after returning from LoginActivity.
				if(time<=0){
					//判断登录，已登录则隐藏欢迎页，未登录则进入登录页面
					UserConfig config = UserConfig.instance();
					if (!config.isLogin) {
						// Request code 100 is what onActivityResult matches to recognise the
						// return from login.
						startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), 100);
					}else{
						welcome.setVisibility(View.GONE);
					}
				}else{
					mHandler.sendEmptyMessageDelayed(LOADING,1100);
				}
				
				// time only decreases, so this holds on exactly one tick and the pager is built
				// once.
				if(time==3){
					loadData();
					flash();
				}
				break;
			default:
				break;
			}
		}
	};

	public void setDialerFragmentLinstenr(FragmentListener linstenr) {
		linstenr_dialer = linstenr;
	}

	public void setFoundFragmentLinstenr(FragmentListener linstenr) {
		linstenr_found = linstenr;
	}

	public void setMainFragmentLinstenr(FragmentListener linstenr) {
		linstenr_main = linstenr;
	}

	public void setMoreFragmentLinstenr(FragmentListener linstenr) {
		linstenr_more = linstenr;
	}

	public void setNearFragmentLinstenr(FragmentListener linstenr) {
		linstenr_near = linstenr;
	}

	@SuppressLint("NewApi")
	protected void hideBottomUIMenu() {
		// Below API 19 only the navigation bar is hidden. From 19 the status bar is hidden too,
		// and IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing these flags.
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower
																		// api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= 19) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 100 counts; a cancelled login leaves the overlay up, and the
		// next resume repeats the login check.
		if(requestCode==100&&resultCode==RESULT_OK){//登录返回
			welcome.setVisibility(View.GONE);
			flash();//加载数据
			// Relies on the found, main, more and near listeners having been registered by their
			// fragments, because they are called without a null check.
			if (UserConfig.instance().isLogin) {
				linstenr_found.flash();
				linstenr_main.flash();
				linstenr_more.flash();
				linstenr_near.flash();
			}
		}
	}
	
	

	// For a logged-in user, starts the contact sync service, then builds a PreLoading after 3 s
	// and checks for an update after 5 s, both on mHandler so onDestroy cancels them; for a
	// logged-out user it does nothing.
	private void flash() {
		UserConfig config = UserConfig.instance();
		if (config.isLogin) {// 如果登录的话 开启 通讯录 同步功能
			// A failure to start the service is ignored, so the two delayed tasks are still
			// posted.
			try {
				startService(new Intent(this, ContacterSyncService.class));
			} catch (Exception ex) {
			}
			mHandler.postDelayed(new Runnable() {
				public void run() {
					new PreLoading(MainActivity.this);
				}
			}, 3 * 1000);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					UserConfig config = UserConfig.instance();
					// The check is also skipped when update_url is empty; the installed
					// versionCode is passed as a string, left at its initial value if the package
					// lookup fails.
					if (config.isupdate && config.update_url.length() > 0) {
						String vString = "";
						try {
							vString = getPackageManager().getPackageInfo(
									getPackageName(), 0).versionCode + "";
						} catch (PackageManager.NameNotFoundException e) {
						}
						UpdateManager updateManager = new UpdateManager(
								MainActivity.this, config.update_url, vString);
						updateManager.checkUpdate();
					}
				}
			}, 5 * 1000);

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume restarts the LOADING tick, dropping the one still pending, so one chain runs.
		mHandler.removeMessages(LOADING);
		mHandler.sendEmptyMessageDelayed(LOADING, 700);
	}

	public static MainActivity instance() {
		return instance;
	}

	public static final boolean isInstanciated() {
		return instance != null;
	}

	public void initVariables() {
		// Set before the fragments are built, so isInstanciated reports true as soon as onCreate
		// has run.
		instance = this;
		try {
			// Cleared first so that a repeated call does not append a second set of pages.
			list_fragment.clear();

			Fragment fragment_found = new FoundFragment();
			near = new Found2Fragment();
			Fragment fragment_jingdong = new MainFragment();
			Fragment fragment_more = new MoreFragment();

			// List order is the page index: 0 FoundFragment, 1 Found2Fragment, 2 MainFragment,
			// 3 MoreFragment. This matches BOTTOM_2 to BOTTOM_5 in ChangeFragment.
			list_fragment.add(fragment_found);
			list_fragment.add(near);
			list_fragment.add(fragment_jingdong);
			list_fragment.add(fragment_more);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The back key never reaches super.onKeyDown; every other key does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s show the toast
			// twice, because the EXIT_INFO message reset the flag at 2 s.
			if (isExit == false) {
				isExit = true; // 准备退出
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				Message msg = new Message();
				msg.what = EXIT_INFO;
				mHandler.sendMessageDelayed(msg, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
			} else {
				// System.exit ends the whole process after finish, not only this activity.
				finish();
				System.exit(0);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	protected void onDestroy() {
		// Pending ticks and delayed tasks must not run on the destroyed instance.
		mHandler.removeCallbacksAndMessages(null);
		try {
			if (list_fragment != null) {
				list_fragment.clear();
				list_fragment = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		// System.gc only requests a collection, and the runtime may ignore it.
		System.gc();
	}

	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById. initListener runs last because it
		// dereferences the menu views and the pager found above it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initVariables();
		StatusBarUtil.setStatusBarColor(MainActivity.this,
				R.color.main_app_color);
		welcome = (RelativeLayout) findViewById(R.id.welcome);
		tv_time = (TextView) findViewById(R.id.tv_time);
		menu_bottom_2 = (RelativeLayout) findViewById(R.id.menu_bottom_2);
		menu_bottom_3 = (RelativeLayout) findViewById(R.id.menu_bottom_3);
		menu_bottom_4 = (RelativeLayout) findViewById(R.id.menu_bottom_4);
		menu_bottom_5 = (RelativeLayout) findViewById(R.id.menu_bottom_5);
		main_fragment = (CustomViewPager) findViewById(R.id.main_fragment);
		initListener();
	}

	public void initListener() {

		// Each bottom item maps to one enum value, and ChangeFragment turns that value into a page
		// index.
		menu_bottom_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_2);
			}

		});

		menu_bottom_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_3);
			}

		});

		menu_bottom_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_4);
			}

		});

		menu_bottom_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangeFragment(FragmentsAvailable.BOTTOM_5);
			}

		});

		main_fragment.setOnPageChangeListener(new MainFragmentChangeListener(
				this));
	}

	// Called from the LOADING tick after onCreate has filled list_fragment; until then the pager
	// has no adapter.
	public void loadData() {
		fadapter = new FragmentAdapter(getSupportFragmentManager(),
				list_fragment);
		main_fragment.setAdapter(fadapter);
		// A limit of 4 exceeds the three other pages, so all four fragments stay attached while
		// switching.
		main_fragment.setOffscreenPageLimit(4);
		main_fragment.setCurrentItem(0);
		// Opens on page 0 and highlights the first bottom item to match it.
		selectMenu(FragmentsAvailable.BOTTOM_2);
	}

	// Highlights the item first, then jumps to the matching page without the scroll animation.
	// BOTTOM_2 to BOTTOM_5 go to pages 0 to 3; any other value clears the highlight and leaves the
	// page unchanged.
	public void ChangeFragment(FragmentsAvailable menuToSelect) {
		selectMenu(menuToSelect);
		switch (menuToSelect) {
		case BOTTOM_2:
			main_fragment.setCurrentItem(0, false);
			break;
		case BOTTOM_3:
			main_fragment.setCurrentItem(1, false);
			break;
		case BOTTOM_4:
			main_fragment.setCurrentItem(2, false);
			break;
		case BOTTOM_5:
			main_fragment.setCurrentItem(3, false);
			break;
		default:
			break;
		}
	}

	public void selectMenu(FragmentsAvailable menuToSelect) {
		// Clearing all four items first keeps at most one of them selected.
		resetSelection();
		switch (menuToSelect) {
		case BOTTOM_2:
			menu_bottom_2.setSelected(true);
			break;
		case BOTTOM_3:
			menu_bottom_3.setSelected(true);
			break;
		case BOTTOM_4:
			menu_bottom_4.setSelected(true);
			break;
		case BOTTOM_5:
			menu_bottom_5.setSelected(true);
			break;
		default:
			break;
		}
	}

	private void resetSelection() {
		menu_bottom_2.setSelected(false);
		menu_bottom_3.setSelected(false);
		menu_bottom_4.setSelected(false);
		menu_bottom_5.setSelected(false);
	}

	// Shows content in a DialogCommon with the given title; closing it opens AXiaoXi through
	// AppManager whatever the confirm flag says.
	public void flashNote(String title, String content) {
		DialogCommon dconfirm = new DialogCommon(this, content,
				new OnCloseListener() {

					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						AppManager.getAppManager().startActivity(
								MainActivity.this, AXiaoXi.class);
					}
				});
		dconfirm.setTitle(title);
		dconfirm.show();
	}

}
