/*
 * Shows Main2Fragment, MineFragment, FoundItemFragment and MainItemFragment one at a time in a
 * bare FragmentActivity and checks them against stub.Server, then drives LocationActivity on its
 * own. show keeps the latest host's controller in a field, so a test can read the intents it
 * started, feed results back or pause it. Asynchronous answers are awaited through Wait.until,
 * whose boolean result is asserted. One test swaps RequestManager's private OkHttpClient by
 * reflection so that a single request fails, and restores it in finally.
 */
package com.talsalia.mihutao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalia.mihutao.AppSettings;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.YijianfankuiActivity;
import com.talsalia.mihutao.activity.LocationActivity;
import com.talsalia.mihutao.activity.LoginActivity;
import com.talsalia.mihutao.activity.LoginTest;
import com.talsalia.mihutao.activity.WebActivity;
import com.talsalia.mihutao.adapter.FragmentAdapter;
import com.talsalia.mihutao.bean.ShopDataBean;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.net.PreLoading;
import com.talsalia.mihutao.ui.dialog.DialogConfirm;
import com.talsalia.mihutao.ui.dialog.DialogMap;
import com.talsalia.mihutao.uc.RequestManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The other version's pages, each in a plain FragmentActivity, and LocationActivity. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionTest {
	/**
	 * Set again by every show call, so only the latest host can be reached.
	 */
	private ActivityController<FragmentActivity> host;

	@BeforeClass
	public static void server() {
		stub.Server.start();
	}

	/**
	 * commitNow attaches the page at once, so getView is not null when it is returned.
	 */
	private View show(Fragment page) {
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		return page.getView();
	}

	/**
	 * The channelId argument selects the channel, and it appears in the article URLs, for example
	 * 7_0 for channel 7.
	 */
	private static FoundItemFragment feed(long channelId) {
		FoundItemFragment feed = new FoundItemFragment();
		Bundle args = new Bundle();
		args.putLong("channelId", channelId);
		feed.setArguments(args);
		return feed;
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsShowElevenTitles() {
		TabLayout tabs = show(new Main2Fragment()).findViewById(R.id.main_magic_indicator);
		assertEquals(11, tabs.getTabCount());
		assertEquals("精选", tabs.getTabAt(0).getText());
		assertEquals("数码", tabs.getTabAt(10).getText());
	}

	@Test
	public void bannerFillsFromTheReplacementAndOpensTheAdLink() {
		ViewPager pages = show(new Main2Fragment()).findViewById(R.id.main_viewpager);
		FragmentAdapter items = (FragmentAdapter) pages.getAdapter();
		// Waiting for the second item's view means both of the first two pages exist. The banner
		// checked first is on page 0.
		assertTrue(Wait.until(() -> items.getItem(1).getView() != null));
		ViewPager banner = items.getItem(0).getView().findViewById(R.id.mn_banner1);
		assertTrue(Wait.until(() -> banner.getAdapter() != null && banner.getChildCount() > 0));
		banner.setCurrentItem(0, false);
		banner.getChildAt(0).performClick();
		Intent ad = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), ad.getComponent().getClassName());
		// Only the prefix is fixed, so anything after id=1 is not checked.
		assertTrue(ad.getStringExtra("url").startsWith("https://shop.example/index.php/goods/detail?id=1"));

		// The second page loads its ads while off screen, but its banner gets an adapter only when
		// the page is selected.
		MainItemFragment hidden = (MainItemFragment) items.getItem(1);
		assertTrue(Wait.until(() -> hidden.getList_ad().size() > 0));
		ViewPager hiddenBanner = hidden.getView().findViewById(R.id.mn_banner1);
		assertNull(hiddenBanner.getAdapter());
		pages.setCurrentItem(1, false);
		assertNotNull(hiddenBanner.getAdapter());
	}

	/** MineFragment asks a logged-out user to log in; after LoginActivity's login it shows the account. */
	@Test
	public void mineShowsTheAccountFiguresAndItsMenuOpensScreens() {
		String phone = "18800080001";
		// The server account gets buycash 12.50 and level 2, and the page must show them in
		// mine_buycash and mine_level.
		Map<String, Object> user = stub.Server.user(phone, "other123");
		stub.Server.set(phone, "buycash", "12.50");
		stub.Server.set(phone, "level", "2");
		// The invite code is the uid written in base 32 in upper case. For example, uid 1000 is 31
		// × 32 + 8, which gives V8.
		String invite = Long.toString(Long.parseLong((String) user.get("uid")), 32).toUpperCase();
		// Starting logged out sends the banner click to LoginActivity. The empty hotline lets the
		// later wait detect a new fetch.
		AppSettings.inst().setLogin(false);
		UserConfig.instance().hotline = "";
		View page = show(new MineFragment());
		page.findViewById(R.id.mine_banner31).performClick();
		Intent login = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// LoginTest.login completes a login in LoginActivity, which finishes it, before RESULT_OK
		// is handed back to the host.
		assertTrue(LoginTest.login(phone, "other123").isFinishing());
		new PreLoading(host.get());
		shadowOf(host.get()).receiveResult(login, Activity.RESULT_OK, null);
		assertTrue(Wait.until(() -> text(page, R.id.mine_buycash).equals("购物金：12.50元")
				&& text(page, R.id.mine_balance).equals("余额：10.00元")));
		assertEquals("运营商", text(page, R.id.mine_level));
		assertEquals(invite, text(page, R.id.mine_invite_code));
		assertEquals("粉丝：0", text(page, R.id.mine_fans));
		assertEquals("\u00A5 0.00", text(page, R.id.fx_tixian));
		Wait.idle(2000);
		assertTrue(Wait.until(() -> ((ViewPager) page.findViewById(R.id.mine_recyclerView)).getAdapter() != null));

		page.findViewById(R.id.mine_banner12).performClick();
		assertEquals(YijianfankuiActivity.class.getName(),
				shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
		// The hotline must arrive from the server before mine_banner3 is clicked. Confirming the
		// dialog then dials it as a tel: URI.
		assertTrue(Wait.until(() -> !UserConfig.instance().hotline.isEmpty()));
		page.findViewById(R.id.mine_banner3).performClick();
		DialogConfirm confirm = (DialogConfirm) ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_ok).performClick();
		Intent dial = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
		host.pause();
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void feedLoadsAPageThenTheNextAtTheEndOfTheList() {
		FoundItemFragment feed = feed(7);
		RecyclerView list = show(feed).findViewById(R.id.recycler_view);
		// Page one holds articles 0 to 4 of the channel, and the next page brings 5 to 9.
		assertTrue(Wait.until(() -> feed.getListNewsBean().size() == 5));
		assertEquals("http://discover.example/article/7_0", feed.getListNewsBean().get(0).url);
		Wait.idle(300);
		// Scrolling far past the end asks for the next page. The adapter count is checked as well
		// as the data list.
		list.scrollBy(0, 10000);
		assertTrue(Wait.until(() -> feed.getListNewsBean().size() == 10 && list.getAdapter().getItemCount() == 10));

		// Back at the top, the first row is article 7_0 and opens in WebActivity.
		list.scrollToPosition(0);
		Wait.idle(100);
		list.getChildAt(0).performClick();
		Intent article = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("http://discover.example/article/7_0", article.getStringExtra("url"));
	}

	/** A news page whose next page fails (no network) asks for that page again on the next scroll. */
	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void feedAsksAgainForAPageThatFailed() throws Exception {
		AtomicBoolean offline = new AtomicBoolean();
		// client is a private field. The copy built below throws once while offline is set,
		// because getAndSet clears the flag, and later requests pass through.
		Field client = RequestManager.class.getDeclaredField("client");
		client.setAccessible(true);
		OkHttpClient online = (OkHttpClient) client.get(RequestManager.getInstance());
		client.set(RequestManager.getInstance(), online.newBuilder().addInterceptor(chain -> {
			if (offline.getAndSet(false)) throw new IOException("offline");
			return chain.proceed(chain.request());
		}).build());
		try {
			FoundItemFragment feed = feed(7);
			RecyclerView list = show(feed).findViewById(R.id.recycler_view);
			assertTrue(Wait.until(() -> feed.getListNewsBean().size() == 5));
			Wait.idle(300);
			offline.set(true);
			list.scrollBy(0, 10000);
			// A cleared flag shows the failing request was made.
			Wait.until(() -> !offline.get() && feed.getPage() == 2);
			Wait.idle(300);
			// A small scroll up and then back to the end is the next scroll, and it must ask for
			// the failed page again: ten articles, with 7_5 at index 5.
			list.scrollBy(0, -100);
			list.scrollBy(0, 10000);
			assertTrue(Wait.until(() -> feed.getListNewsBean().size() == 10));
			assertEquals("http://discover.example/article/7_5", feed.getListNewsBean().get(5).url);
		} finally {
			// Restored even when an assertion fails, so RequestManager gets its original client
			// back.
			client.set(RequestManager.getInstance(), online);
		}
	}

	/** Pages left while their requests still run: the answers find no activity or view, and nothing breaks. */
	@Test
	public void pagesLeftBeforeTheirAnswersCome() {
		// Each page is added and removed straight away, so its requests finish after its view is
		// gone.
		AppSettings.inst().setLogin(false);
		MineFragment mine = new MineFragment();
		MainItemFragment item = new MainItemFragment();
		FoundItemFragment feed = feed(8);
		for (Fragment page : new Fragment[] { mine, item, feed }) {
			show(page);
			host.get().getSupportFragmentManager().beginTransaction().remove(page).commitNow();
		}
		Wait.idle(2000);
		// The feed still keeps its five articles. Neither ad list may fill, and Wait.until
		// returning false means their sum stayed 0 for the whole wait.
		assertTrue(Wait.until(() -> feed.getListNewsBean().size() == 5));
		assertFalse(Wait.until(() -> mine.getList_ad1().size() + item.getList_ad().size() > 0));
	}

	@Test
	public void locationShowsTheShopAndOffersTheMapApps() {
		// The coordinates are strings, and the geo URI joins them latitude first, then longitude,
		// with the shop name as q.
		ShopDataBean shop = new ShopDataBean();
		shop.name = "好店";
		shop.address = "深圳市南山区科技园1号";
		shop.lat = "22.54";
		shop.lng = "113.95";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("shopinfo", shop);
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		assertEquals(shop.address, ((TextView) location.findViewById(R.id.shop_address)).getText().toString());

		location.findViewById(R.id.shop_navigation).performClick();
		// The dialog's content holds one container whose children are the map app entries.
		ViewGroup maps = (ViewGroup) ((DialogMap) ShadowDialog.getLatestDialog()).findViewById(android.R.id.content);
		ViewGroup items = (ViewGroup) maps.getChildAt(0);
		// With no package installed, the first entry shows a toast.
		items.getChildAt(0).performClick();
		assertEquals("请安装百度地图", ShadowToast.getTextOfLatestToast());

		// Once this package is installed, the second entry starts an ACTION_VIEW geo intent.
		PackageInfo gaode = new PackageInfo();
		gaode.packageName = "com.autonavi.minimap";
		shadowOf(location.getPackageManager()).installPackage(gaode);
		location.findViewById(R.id.shop_navigation).performClick();
		items = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		items.getChildAt(1).performClick();
		Intent navigate = shadowOf(location).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigate.getAction());
		assertEquals("geo:22.54,113.95?q=好店", navigate.getDataString());
	}
}
