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
import android.webkit.WebView;
import android.widget.TextView;

import com.talsalia.mihutao.AppSettings;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.YijianfankuiActivity;
import com.talsalia.mihutao.activity.LocationActivity;
import com.talsalia.mihutao.activity.LoginActivity;
import com.talsalia.mihutao.activity.MyProfitActivity;
import com.talsalia.mihutao.activity.WebActivity;
import com.talsalia.mihutao.bean.ShopDataBean;
import com.talsalia.mihutao.ui.dialog.DialogConfirm;
import com.talsalia.mihutao.ui.dialog.DialogMap;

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

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The other version's pages, each in a plain FragmentActivity, and LocationActivity. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionTest {
	private ActivityController<FragmentActivity> host;

	@BeforeClass
	public static void server() {
		stub.Server.start();
	}

	private View show(Fragment page) {
		host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		return page.getView();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void login(String phone) {
		stub.Server.user(phone, "other123");
		AppSettings settings = AppSettings.inst();
		settings.setLogin(true);
		settings.setPhone(phone);
		settings.setPassword("other123");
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
		ViewPager banner = show(new MainItemFragment()).findViewById(R.id.mn_banner1);
		assertTrue(Wait.until(() -> banner.getAdapter() != null && banner.getChildCount() > 0));
		banner.setCurrentItem(0, false);
		banner.getChildAt(0).performClick();
		Intent ad = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), ad.getComponent().getClassName());
		assertTrue(ad.getStringExtra("url").startsWith("https://shop.example/index.php/goods/detail?id=1"));
	}

	@Test
	public void mineShowsTheAccountFiguresAndItsMenuOpensScreens() {
		String phone = "18800080001";
		login(phone);
		stub.Server.set(phone, "buycash", "12.50");
		stub.Server.set(phone, "level", "2");
		AppSettings.inst().setHotline("4008001234");
		Map<String, Object> user = stub.Server.user(phone, "other123");
		String invite = Long.toString(Long.parseLong((String) user.get("uid")), 32).toUpperCase();
		View page = show(new MineFragment());
		Wait.idle(2000);
		assertTrue(Wait.until(() -> text(page, R.id.mine_buycash).equals("购物金：12.50元")));
		assertEquals("运营商", text(page, R.id.mine_level));
		assertEquals(invite, text(page, R.id.mine_invite_code));
		assertEquals("粉丝：0", text(page, R.id.mine_fans));
		assertEquals("\u00A5 0.00", text(page, R.id.fx_tixian));
		assertTrue(Wait.until(() -> ((ViewPager) page.findViewById(R.id.mine_recyclerView)).getAdapter() != null));

		page.findViewById(R.id.mine_banner12).performClick();
		assertEquals(YijianfankuiActivity.class.getName(),
				shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.mine_banner3).performClick();
		DialogConfirm confirm = (DialogConfirm) ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_ok).performClick();
		Intent dial = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		AppSettings.inst().setLogin(false);
		page.findViewById(R.id.mine_banner31).performClick();
		Intent login = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(host.get()).receiveResult(login, Activity.RESULT_OK, null);
		assertTrue(Wait.until(() -> text(page, R.id.mine_balance).equals("余额：10.00元")));
		host.pause();
	}

	@Test
	public void profitPageOpensTheShopLoggedInAsTheUser() {
		login("18800080002");
		WebActivity profit = Robolectric.buildActivity(MyProfitActivity.class).setup().get();
		String url = shadowOf((WebView) profit.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url.startsWith("https://www.mall.example/index.php/api/autologin?token="));
		assertTrue(url.contains("&phone=18800080002&password=other123&rurl=https%3A%2F%2Fwww.mall.example%2Fuser%2Fcashback"));
	}

	@Test
	@Config(qualifiers = "w320dp-h240dp")
	public void feedLoadsAPageThenTheNextAtTheEndOfTheList() {
		FoundItemFragment feed = new FoundItemFragment();
		Bundle args = new Bundle();
		args.putLong("channelId", 7);
		feed.setArguments(args);
		RecyclerView list = show(feed).findViewById(R.id.recycler_view);
		assertTrue(Wait.until(() -> feed.getListNewsBean().size() == 5));
		assertEquals("http://discover.example/article/7_5", feed.getListNewsBean().get(0).url);
		Wait.idle(300);
		list.scrollBy(0, 10000);
		assertTrue(Wait.until(() -> feed.getListNewsBean().size() == 7 && list.getAdapter().getItemCount() == 7));

		list.scrollToPosition(0);
		Wait.idle(100);
		list.getChildAt(0).performClick();
		Intent article = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("http://discover.example/article/7_5", article.getStringExtra("url"));
	}

	@Test
	public void locationShowsTheShopAndOffersTheMapApps() {
		ShopDataBean shop = new ShopDataBean();
		shop.name = "好店";
		shop.address = "深圳市南山区科技园1号";
		shop.lat = "22.54";
		shop.lng = "113.95";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("shopinfo", shop);
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		assertEquals(shop.address, ((TextView) location.findViewById(R.id.shop_address)).getText().toString());

		location.findViewById(R.id.shop_navigation).performClick();
		ViewGroup maps = (ViewGroup) ((DialogMap) ShadowDialog.getLatestDialog()).findViewById(android.R.id.content);
		ViewGroup items = (ViewGroup) maps.getChildAt(0);
		items.getChildAt(0).performClick();
		assertEquals("请安装百度地图", ShadowToast.getTextOfLatestToast());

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
