/*
 * Checks WebActivity under Robolectric by building it from an Intent with url, nomore and
 * setalipay extras, then reading its views, its WebView's shadow and the intents it starts. Link
 * routing and file picking are driven by calling the WebViewClient and WebChromeClient that the
 * activity installed, taken from the WebView shadow, so no page is really loaded. The last test
 * builds MyProfitActivity instead. It first writes a phone and password into the AppSettings
 * singleton and expects to find them again in the URL the WebView loads.
 */
package com.talsalia.mihutao.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsalia.mihutao.AppSettings;
import com.talsalia.mihutao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** WebActivity: its extras, its link routing and its back key through the page history. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	private static final String START = "https://www.mall.example/index.php/user/cashback";

	/**
	 * Every test gets a new instance, built and taken through setup with the start URL and both
	 * flags set as given.
	 */
	private static WebActivity open(boolean nomore, boolean setalipay) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", START).putExtra("nomore", nomore).putExtra("setalipay", setalipay);
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	@Test
	public void extrasHideTheMenuAndShowTheAlipaySetting() {
		// With both flags false the more menu shows and the setting button is hidden. With both
		// true it is the other way round, and the start URL is still loaded.
		WebActivity plain = open(false, false);
		assertEquals(View.VISIBLE, plain.findViewById(R.id.web_more).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.web_set).getVisibility());
		WebActivity cashback = open(true, true);
		assertEquals(START, shadowOf((WebView) cashback.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(View.GONE, cashback.findViewById(R.id.web_more).getVisibility());
		assertEquals(View.VISIBLE, cashback.findViewById(R.id.web_set).getVisibility());
		// getNextStartedActivity consumes the recorded intent, so each intent can be checked only
		// once.
		cashback.findViewById(R.id.web_set).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadowOf(cashback).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void linksAreRouted() {
		WebActivity web = open(false, false);
		WebView view = web.findViewById(R.id.webview);
		WebViewClient client = shadowOf(view).getWebViewClient();

		// A tel: link returns true, so the WebView does not load it, and it becomes an ACTION_DIAL
		// intent carrying the same URI.
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:4008001234"));
		Intent dial = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		// A goods link is also intercepted, and it opens in a new WebActivity with the link as its
		// url extra.
		String goods = "https://shop.example/index.php/goods/view/9";
		assertTrue(client.shouldOverrideUrlLoading(view, goods));
		Intent page = shadowOf(web).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(goods, page.getStringExtra("url"));
	}

	@Test
	public void backGoesThroughTheHistoryThenCloses() {
		WebActivity web = open(false, false);
		WebView view = web.findViewById(R.id.webview);
		// With two entries in the history, the first back click steps the WebView back to START
		// and keeps the activity open. With one entry left, the second click finishes it.
		shadowOf(view).pushEntryToHistory(START);
		shadowOf(view).pushEntryToHistory("https://www.mall.example/index.php/user/other");
		web.findViewById(R.id.web_back).performClick();
		assertEquals(START, view.getUrl());
		assertFalse(web.isFinishing());
		web.findViewById(R.id.web_back).performClick();
		assertTrue(web.isFinishing());
	}

	/** A file input on Android 5.0 and later opens the chooser, and the picked file goes back to the page. */
	@Test
	public void fileInputOpensTheChooserAndHandsThePickBack() {
		WebActivity web = open(false, false);
		WebView view = web.findViewById(R.id.webview);
		// The callback lambda can only capture effectively final locals, so it stores the Uri
		// array in this one-slot array.
		Uri[][] picked = new Uri[1][];
		// The file chooser params are null, and the client must still return true and start a
		// chooser for a result.
		assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> picked[0] = uris, null));
		Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// A RESULT_OK whose data is the photo must reach the callback as a one-element array.
		shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		assertArrayEquals(new Uri[] { photo }, picked[0]);
	}

	/** 我的收益 logs in with the password as typed, & and + included. */
	@Test
	public void profitPageSendsThePasswordAsTyped() {
		// An unencoded & would cut the password parameter short, and + must also read back as
		// itself. Decoding with getQueryParameter therefore shows whether both were encoded.
		AppSettings.inst().setPhone("13700000501");
		AppSettings.inst().setPassword("ab&c+12");
		WebActivity profit = Robolectric.buildActivity(MyProfitActivity.class).setup().get();
		Uri url = Uri.parse(shadowOf((WebView) profit.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("ab&c+12", url.getQueryParameter("password"));
		// rurl must decode to the cashback page without the index.php segment that START has.
		assertEquals("https://www.mall.example/user/cashback", url.getQueryParameter("rurl"));
	}
}
