package com.talsalia.mihutao.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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

	private static WebActivity open(boolean nomore, boolean setalipay) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", START).putExtra("nomore", nomore).putExtra("setalipay", setalipay);
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	@Test
	public void extrasHideTheMenuAndShowTheAlipaySetting() {
		WebActivity plain = open(false, false);
		assertEquals(View.VISIBLE, plain.findViewById(R.id.web_more).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.web_set).getVisibility());
		WebActivity cashback = open(true, true);
		assertEquals(START, shadowOf((WebView) cashback.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(View.GONE, cashback.findViewById(R.id.web_more).getVisibility());
		assertEquals(View.VISIBLE, cashback.findViewById(R.id.web_set).getVisibility());
		cashback.findViewById(R.id.web_set).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadowOf(cashback).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void linksAreRouted() {
		WebActivity web = open(false, false);
		WebView view = web.findViewById(R.id.webview);
		WebViewClient client = shadowOf(view).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(view, "tel:4008001234"));
		Intent dial = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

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
		shadowOf(view).pushEntryToHistory(START);
		shadowOf(view).pushEntryToHistory("https://www.mall.example/index.php/user/other");
		web.findViewById(R.id.web_back).performClick();
		assertEquals(START, view.getUrl());
		assertFalse(web.isFinishing());
		web.findViewById(R.id.web_back).performClick();
		assertTrue(web.isFinishing());
	}
}
