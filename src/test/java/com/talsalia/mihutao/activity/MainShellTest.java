/*
 * Robolectric tests drive MainActivity, which hosts fragment pages in a ViewPager under four
 * bottom tabs. The tests run against stub.Server, which is started once per class. Most tests log
 * a user in through login(), build the activity, wait with Wait.idle, and find a page's view by
 * fragment type with page(). They then assert on selected tabs, loaded WebView URLs, started
 * intents, dialogs and toasts. UserConfig.instance() fields are set before each activity is built,
 * and each test uses its own phone number.
 */
package com.talsalia.mihutao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.fragment.Found2Fragment;
import com.talsalia.mihutao.fragment.FoundFragment;
import com.talsalia.mihutao.fragment.MainFragment;
import com.talsalia.mihutao.fragment.MoreFragment;
import com.talsalia.mihutao.ui.MyGridView;
import com.talsalia.mihutao.ui.MyListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main shell: tabs, the pages it hosts after login, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
	/**
	 * Bottom tab ids in pager order: the tab at index i must be the only selected one while page i
	 * is current, as assertMarked checks.
	 */
	private static final int[] TABS = { R.id.menu_bottom_2, R.id.menu_bottom_3, R.id.menu_bottom_4,
			R.id.menu_bottom_5 };

	/**
	 * Runs once before any test of the class, so every test finds the server already started.
	 */
	@BeforeClass
	public static void server() {
		stub.Server.start();
	}

	/** A user the replacement server holds, logged in as the app keeps it. */
	public static void login(String phone) {
		// The server user and the UserConfig fields below share the password "123456", so the
		// credentials the activity sends are the ones the server holds.
		stub.Server.user(phone, "123456");
		UserConfig config = UserConfig.instance();
		config.isLogin = true;
		config.phone = phone;
		config.password = "123456";
	}

	/** MainActivity of a logged-in user, past the first tick that builds the pages. */
	private static MainActivity main(String phone) {
		login(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Pages are looked up only after this pause; StartTest shows the first countdown tick is
		// already on screen at the same 700.
		Wait.idle(700);
		return main;
	}

	/**
	 * Returns the view of the first hosted fragment that is an instance of type; isInstance also
	 * matches subclasses of type.
	 */
	private static View page(MainActivity main, Class<? extends Fragment> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		// Failing here with the type's name gives a clearer message than a null view failing on
		// the caller's next findViewById.
		throw new AssertionError(type.getSimpleName() + " is not hosted");
	}

	/**
	 * Both the pager's current item and the tabs are checked, so a tab marked without the page
	 * changing, or the reverse, fails.
	 */
	private static void assertMarked(MainActivity main, int page) {
		assertEquals(page, ((ViewPager) main.findViewById(R.id.main_fragment)).getCurrentItem());
		for (int i = 0; i < TABS.length; i++) {
			assertEquals("tab " + i, i == page, main.findViewById(TABS[i]).isSelected());
		}
	}

	@Test
	public void tabsAndSwipesSelectPagesAndMarkTheTab() {
		MainActivity main = main("13700000401");
		assertMarked(main, 0);
		// The order 2, 1, 3, 0 visits every page once, not in sequence, and ends on page 0 so the
		// drag below starts from the first page.
		for (int page : new int[] { 2, 1, 3, 0 }) {
			main.findViewById(TABS[page]).performClick();
			assertMarked(main, page);
		}
		ViewPager pager = main.findViewById(R.id.main_fragment);
		// A leftward fake drag of 70 percent of the page width is expected to settle on the next
		// page, 0 to 1; Wait.idle(1000) lets the settle finish before the check.
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() * 0.7f);
		pager.endFakeDrag();
		Wait.idle(1000);
		assertMarked(main, 1);
	}

	/** Login's RESULT_OK: the four pages load for the user, and PreLoading stores what the server hands. */
	@Test
	public void loginResultFlashesAllFourPages() {
		// These fields are cleared and the ringback file deleted, so the later asserts show the
		// values and the file were written during this test.
		UserConfig config = UserConfig.instance();
		config.isLogin = false;
		config.hotline = "";
		config.isupdate = false;
		config.update_url = "";
		File ringback = new File(Environment.getExternalStorageDirectory(), "data/ringback.mp3");
		ringback.delete();
		// With isLogin false the activity starts logged out; the Found2Fragment web view still
		// loads the discover address.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.idle(700);
		WebView near = page(main, Found2Fragment.class).findViewById(R.id.webview);
		assertTrue(Wait.until(() -> "http://discover.example/".equals(shadowOf(near).getLastLoadedUrl())));
		// Blanking the web view and setting an old found_url lets the asserts after login prove
		// that both were reloaded and overwritten.
		near.loadUrl("about:blank");
		config.found_url = "http://old.example/";

		login("13700000402");
		// Request code 100 is the one StartTest shows MainActivity using to start LoginActivity;
		// RESULT_OK with no data stands for a finished login.
		main.onActivityResult(100, Activity.RESULT_OK, null);
		assertEquals(View.GONE, main.findViewById(R.id.welcome).getVisibility());
		WebView found = page(main, FoundFragment.class).findViewById(R.id.webview);
		// The autologin link carries a token first and ends with the phone and password of the
		// user just logged in.
		assertTrue(shadowOf(found).getLastLoadedUrl().startsWith("https://shop.example/index.php/api/autologin?token="));
		assertTrue(shadowOf(found).getLastLoadedUrl().endsWith("&phone=13700000402&password=123456"));
		TextView phone = page(main, MoreFragment.class).findViewById(R.id.user_phone);
		assertEquals("13700000402", phone.getText().toString());
		assertTrue(Wait.until(() -> "http://discover.example/".equals(shadowOf(near).getLastLoadedUrl())));
		assertEquals("http://discover.example/", config.found_url);

		// Hotline, update flag, update link and ringback arrive later than the pages. After a
		// further pause an alert dialog carries the update title.
		Wait.idle(3000);
		assertTrue(Wait.until(() -> "4008001234".equals(config.hotline) && config.isupdate && ringback.length() > 0));
		assertEquals("http://app.example/download/app.apk", config.update_url);
		Wait.idle(2000);
		assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void homePageShowsAdsIconsAndLinksAndAnAdOpensItsLink() {
		MainActivity main = main("13700000403");
		// menu_bottom_4 is TABS[2], the home page.
		main.findViewById(R.id.menu_bottom_4).performClick();
		View home = page(main, MainFragment.class);
		ViewPager ads = home.findViewById(R.id.viewpager);
		MyGridView icons = home.findViewById(R.id.mainGView);
		MyListView links = home.findViewById(R.id.mainList);
		// The counts 3, 4 and 3 are the ads, icons and links that stub.Server hands for this user.
		assertTrue(Wait.until(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 3
				&& icons.getCount() == 4 && links.getCount() == 3));
		assertEquals("新用户注册即送10元话费", ((TextView) home.findViewById(R.id.dialerText)).getText().toString());
		// The ads start at the middle item of three.
		assertEquals(1, ads.getCurrentItem());
		ImageView shown = null;
		// Pages lie one width apart, so the child whose left edge equals the pager width is the
		// one at position 1, the ad on screen.
		for (int i = 0; i < ads.getChildCount(); i++) {
			if (ads.getChildAt(i).getLeft() == ads.getWidth()) {
				shown = (ImageView) ads.getChildAt(i);
			}
		}
		ImageView ad = shown;
		// Waits for the ad image to be a loaded bitmap 160 pixels wide.
		assertTrue(Wait.until(() -> ad.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 160));
		ad.performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://www.mall.example/user/leaderboard", web.getStringExtra("url"));
		// Every 4000 ms of idle time moves the ads on by one and wraps at the end: 1 to 2, then 2
		// to 0.
		Wait.idle(4000);
		assertEquals(2, ads.getCurrentItem());
		Wait.idle(4000);
		assertEquals(0, ads.getCurrentItem());
	}

	@Test
	public void moreHeaderShowsTheAccountAndItsItemsOpenTheirScreens() {
		// The header shows amounts with two decimals, so the stored 23.5 appears as 23.50.
		stub.Server.user("13700000404", "123456");
		stub.Server.set("13700000404", "balance", "23.5");
		stub.Server.set("13700000404", "buycash", "8.80");
		MainActivity main = main("13700000404");
		// menu_bottom_5 is TABS[3], the More page.
		main.findViewById(R.id.menu_bottom_5).performClick();
		View more = page(main, MoreFragment.class);
		TextView money = more.findViewById(R.id.user_money);
		TextView coin = more.findViewById(R.id.user_coin);
		assertTrue(Wait.until(() -> "余额：23.50元".equals(money.getText().toString())
				&& "购物金：8.80元".equals(coin.getText().toString())));
		assertEquals("13700000404", ((TextView) more.findViewById(R.id.user_phone)).getText().toString());

		// The agent row opens WebActivity on the agent link; the help row opens HelpActivity.
		more.findViewById(R.id.rl_more_agent).performClick();
		Intent agent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), agent.getComponent().getClassName());
		assertTrue(agent.getStringExtra("url").startsWith("https://www.mall.example/index.php/user/agent?"));
		more.findViewById(R.id.more_help).performClick();
		assertEquals(HelpActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Clicks the row of the latest dialog whose text equals item. The content's first child must
	 * be a ViewGroup whose children are all TextViews, or the casts fail.
	 */
	private static void choose(String item) {
		ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		rows = (ViewGroup) rows.getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (item.equals(((TextView) rows.getChildAt(i)).getText().toString())) {
				rows.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError(item + " is not offered");
	}

	@Test
	public void foundRoutesLinksSearchesAndItsMoreMenuActsOnThePageShown() throws Exception {
		MainActivity main = main("13700000405");
		View found = page(main, FoundFragment.class);
		WebView web = found.findViewById(R.id.webview);
		String shown = "https://shop.example/index.php/goods/view/7";
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A goods link is taken over (true) and opened in a new activity with the link as its
		// "url" extra. A cart link stays in the web view (false).
		assertTrue(client.shouldOverrideUrlLoading(web, shown));
		assertEquals(shown, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		assertFalse(client.shouldOverrideUrlLoading(web, "https://shop.example/index.php/cart"));
		// Pushing the goods link into history makes it the page shown, which search and each
		// action of the more menu act on.
		shadowOf(web).pushEntryToHistory(shown);
		found.findViewById(R.id.img_search).performClick();
		assertEquals("https://shop.example/index.php/goods/supersearch",
				shadowOf(main).getNextStartedActivity().getStringExtra("url"));

		// The more menu is opened anew before each choice, because a choice closes it.
		found.findViewById(R.id.web_more).performClick();
		choose("在浏览器中打开");
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(shown, browser.getDataString());

		found.findViewById(R.id.web_more).performClick();
		// Refresh loads the page shown again, so the last loaded URL becomes the goods link.
		choose("刷新");
		assertEquals(shown, shadowOf(web).getLastLoadedUrl());

		found.findViewById(R.id.web_more).performClick();
		// Share starts a chooser whose wrapped intent's text ends with a space and the page's
		// link.
		choose("分享");
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + shown));
	}

	/** Share takes the found page's screenshot on the main thread, before the share opens. */
	@Test
	public void foundShareTakesTheScreenshotFirst() {
		MainActivity main = main("13700000407");
		ViewGroup found = (ViewGroup) page(main, FoundFragment.class);
		// A one-element array lets the anonymous view record the thread it draws on.
		Thread[] drawnOn = new Thread[1];
		found.addView(new View(main) {
			@Override
			protected void onDraw(Canvas canvas) {
				drawnOn[0] = Thread.currentThread();
			}
		}, 0, new ViewGroup.LayoutParams(10, 10));
		// The first draw happens during this idle; clearing the record afterwards means only a
		// draw caused by share counts.
		Wait.idle(100);
		drawnOn[0] = null;
		found.findViewById(R.id.web_more).performClick();
		choose("分享");
		// The screenshot must have drawn the page on the test's own thread before share returned,
		// not later or elsewhere.
		assertSame(Thread.currentThread(), drawnOn[0]);
	}

	/** A password with & and + reaches the shop's autologin links as typed. */
	@Test
	public void autologinLinksCarryThePasswordAsTyped() {
		// An unencoded & would end the password parameter early; reading it back with
		// getQueryParameter gives the typed value only if the link encodes it.
		stub.Server.user("13700000408", "ab&c+12");
		login("13700000408");
		// login() stores "123456", so the typed password is set again afterwards.
		UserConfig.instance().password = "ab&c+12";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.idle(700);
		WebView found = page(main, FoundFragment.class).findViewById(R.id.webview);
		assertEquals("ab&c+12", Uri.parse(shadowOf(found).getLastLoadedUrl()).getQueryParameter("password"));
		// The ll_shouyi row of the More page opens a link that must carry the same phone and
		// password.
		page(main, MoreFragment.class).findViewById(R.id.ll_shouyi).performClick();
		Uri cashback = Uri.parse(shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		assertEquals("ab&c+12", cashback.getQueryParameter("password"));
		assertEquals("13700000408", cashback.getQueryParameter("phone"));
	}

	/** Home answers that come after the shell is destroyed, as on rotation, build nothing. */
	@Test
	public void homeAnswersAfterTheShellIsDestroyedBuildNothing() {
		login("13700000409");
		ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
		// A one-element array lets the callback hand the home page's view out to the test.
		View[] home = new View[1];
		// The home page sends its requests as its view is made; destroy the shell straight after.
		shell.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
				if (f instanceof MainFragment) {
					home[0] = v;
					// postAtFrontOfQueue runs the destroy before anything already queued, so any
					// answer to the home page's requests can only arrive after the shell is gone.
					new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> shell.pause().stop().destroy());
				}
			}
		}, false);
		Wait.idle(700);
		TextView title = home[0].findViewById(R.id.dialerText);
		// The title text is still filled in after the destroy, but the ad pager must get no
		// adapter.
		assertTrue(Wait.until(() -> "新用户注册即送10元话费".equals(title.getText().toString())));
		assertNull(((ViewPager) home[0].findViewById(R.id.viewpager)).getAdapter());
	}

	/** The home ads stop turning once the shell is destroyed. */
	@Test
	public void homeAdsStopWhenTheShellIsDestroyed() {
		login("13700000410");
		ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
		Wait.idle(700);
		ViewPager ads = page(shell.get(), MainFragment.class).findViewById(R.id.viewpager);
		assertTrue(Wait.until(() -> ads.getAdapter() != null));
		// In the live shell the ads move from item 1 to 2 after 4000 ms, as the home page test
		// shows; after destroy they must stay on 1.
		shell.pause().stop().destroy();
		Wait.idle(4000);
		assertEquals(1, ads.getCurrentItem());
	}

	@Test
	public void backTwiceExitsAndOnceDoesNot() {
		MainActivity main = main("13700000406");
		// The first back press returns false and only shows a toast.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After 2100 ms the first press no longer counts, so this press is again a first one and
		// must not finish.
		Wait.idle(2100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(main.isFinishing());

		SecurityManager before = System.getSecurityManager();
		// Permits every check but exit, so System.exit(0) turns into a SecurityException the test
		// can catch without stopping the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			fail("the second press must end the process");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The earlier manager is put back even if the assertions fail, so later tests can exit
			// normally.
			System.setSecurityManager(before);
		}
		// The activity is finished before the process exit is asked for.
		assertTrue(main.isFinishing());
	}
}
