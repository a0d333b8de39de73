/*
 * Shows a web page from the start bundle's URL in a WebView and adapts the header, error view and
 * buttons to each page it loads. initVariables reads the extras, initViews sets the layout and
 * then builds the views and configures the WebView, and loadData starts the first load, in that
 * order, because the view setup reads the flags and URL set in the first step. Link clicks pass
 * through shouldOverrideUrlLoading, which hands dial, map, payment and shopping-app links to other
 * apps, reloads payment pages with a Referer header, and opens goods pages in a new instance of
 * this activity. The page title, a JavaScript bridge and the meta tags fill the share fields that
 * the more menu later passes to the share sheet. The back button, the back key and the app
 * hand-off share one rule: go back in the WebView history unless there is none or checkExit
 * matches, and close the activity otherwise.
 */
package com.talsalia.mihutao.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.db.DBManager;
import com.talsalia.mihutao.tools.DeviceUtil;
import com.talsalia.mihutao.tools.IcallUtils;
import com.talsalia.mihutao.tools.TUtils;
import com.talsalia.mihutao.tools.util;
import com.talsalia.mihutao.ui.MMAlert;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance shows one chain of pages, and goods links start a fresh instance through
 * AppManager with the new address under the LOAD_URL key.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Callers here put the literal "url" into the bundle, which is the same key.
	 */
	public static final String LOAD_URL = "url";

	private TextView web_back;
	private TextView main_title;

	private ProgressBar web_pg;
	private WebSettings settings;
	private WebView mWebView;
	/**
	 * main_url stays the start address that the retry button reloads, realm is sent as the Referer
	 * for payment pages, and the last three fields feed the share sheet.
	 */
	private String main_url = "", realm = "", share_title = "", description="", imageurl="";
	private TextView web_more;
	private TextView web_set;
	private RelativeLayout img_search_pdd;
	private RadioGroup rg;
	private ImageView foud_err;
	private TextView foud_text;
	private Button button_ok;
	/**
	 * Both flags come from the start bundle and default to false when the key is absent, so the
	 * buttons keep their layout defaults unless a caller sets them.
	 */
	private boolean nomore=false;
	private boolean setalipay=false;

	@Override
	public void initVariables() {
		super.initVariables();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			main_url = bundle.getString(LOAD_URL);
			// realm becomes the prefix of main_url that ends at the index
			// IcallUtils.getCharacterPosition returns for the URL with "///" appended, and
			// onPageFinished recomputes it the same way for each loaded web page.
			realm = main_url
					.substring(0,
							IcallUtils.getCharacterPosition(main_url + "///"));
			nomore=bundle.getBoolean("nomore");
			setalipay=bundle.getBoolean("setalipay");
		}
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		// The view lookups need this layout in place, and initWebView needs the mWebView that
		// initView finds.
		setContentView(R.layout.web_view);
		initView();
		initWebView();
	}

	@Override
	public void loadData() {
		// When no bundle was given, main_url is still the initial empty string.
		mWebView.loadUrl(main_url);
	}

	public void initView() {
		web_back = (TextView) getView(R.id.web_back);
		main_title=(TextView) getView(R.id.web_title);
		web_back.setOnClickListener(this);
		web_pg = (ProgressBar) getView(R.id.web_pg);

		mWebView = (WebView) getView(R.id.webview);

		web_more = (TextView) getView(R.id.web_more);
		web_more.setOnClickListener(this);
		web_set = (TextView) getView(R.id.web_set);
		web_set.setOnClickListener(this);
		img_search_pdd = (RelativeLayout) getView(R.id.img_search_pdd);
		// This reads the flags from initVariables, so that method must run before this one.
		if(nomore)
			web_more.setVisibility(View.GONE);
		if(setalipay)
			web_set.setVisibility(View.VISIBLE);
		img_search_pdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each check compares the current page's suffix with one listing and opens the
				// matching super-search type in a new activity; for example, a page ending in
				// goods/jd opens type=3. The four suffixes cannot all end one URL, so at most one
				// branch fires, and on other pages a tap does nothing.
				if (mWebView.getUrl().endsWith("index.php/goods/pdd")) {
					Bundle bundle = new Bundle();
					bundle.putString("url",
							"https://app.shop.example/index.php/goods/supersearch?type=4");
					AppManager.getAppManager().startActivity(
							WebActivity.this, WebActivity.class, bundle);
				}
				if (mWebView.getUrl().endsWith("index.php/goods/jd")) {
					Bundle bundle = new Bundle();
					bundle.putString("url",
							"https://app.shop.example/index.php/goods/supersearch?type=3");
					AppManager.getAppManager().startActivity(
							WebActivity.this, WebActivity.class, bundle);
				}
				if (mWebView.getUrl().endsWith("?is_tmall=false")) {
					Bundle bundle = new Bundle();
					bundle.putString("url",
							"https://app.shop.example/index.php/goods/supersearch?type=1");
					AppManager.getAppManager().startActivity(
							WebActivity.this, WebActivity.class, bundle);
				}
				if (mWebView.getUrl().endsWith("?is_tmall=true")) {
					Bundle bundle = new Bundle();
					bundle.putString("url",
							"https://app.shop.example/index.php/goods/supersearch?type=2");
					AppManager.getAppManager().startActivity(
							WebActivity.this, WebActivity.class, bundle);
				}
			}
		});
		rg = (RadioGroup) getView(R.id.rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both tabs load their search page in this same WebView, and onPageFinished then
				// keeps the tab bar showing for both pages.
				switch (checkedId) {
				case R.id.rb_1:
					mWebView.loadUrl("https://app.shop.example/index.php/goods/supersearch");
					break;
				case R.id.rb_2:
					mWebView.loadUrl("https://app.shop.example/index.php/goods/quanwang");
					break;
				default:
					break;
				}
			}
		});
		foud_err=(ImageView) getView(R.id.foud_err);
		foud_text=(TextView) getView(R.id.foud_text);
		button_ok=(Button) getView(R.id.button_ok);
		button_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The retry button reloads the start address, not the page that failed.
				mWebView.loadUrl(main_url);
			}
		});
		// The header mode comes from the start address, and onPageFinished repeats the same choice
		// for every page. The goods/z branch matches anywhere in the URL and leaves the title and
		// tabs as they were.
		if (main_url.endsWith("index.php/goods/supersearch") || main_url.endsWith("index.php/goods/quanwang")) {
			main_title.setVisibility(View.GONE);
			rg.setVisibility(View.VISIBLE);
		}else if (main_url.contains("index.php/goods/z")) {
			img_search_pdd.setVisibility(View.VISIBLE);
		} else if (main_url.endsWith("index.php/goods/pdd")) {
			img_search_pdd.setVisibility(View.VISIBLE);
		} else if (main_url.endsWith("index.php/goods/jd")) {
			img_search_pdd.setVisibility(View.VISIBLE);
		}else {
			main_title.setVisibility(View.VISIBLE);
			rg.setVisibility(View.GONE);
			img_search_pdd.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi")
	private void initWebView() {
		settings = mWebView.getSettings();
		// JavaScript is needed for the local_obj bridge and for the meta-tag script that
		// onPageFinished injects.
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		// Any cached copy is served even when it is stale, and the network is used only when there
		// is no cache entry.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// setMixedContentMode exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		settings.setMediaPlaybackRequiresUserGesture(false);
		/**
		 * 在js中调用本地java方法
		 */
		mWebView.addJavascriptInterface(new InJavaScriptLocalObj(),
				"local_obj");
		// The chrome client switches between the page and the error view, drives the progress bar,
		// and sends file-picker requests to the system chooser.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A failed load is detected only by the text of the page title. The error view
				// replaces the WebView and share_title is cleared, so sharing falls back to the
				// app name.
				if (title.toLowerCase().contains("error")||title.contains("找不到网页")||title.contains("网页无法打开")) {
					mWebView.setVisibility(View.GONE);
					foud_err.setVisibility(View.VISIBLE);
					foud_text.setVisibility(View.VISIBLE);
					button_ok.setVisibility(View.VISIBLE);
					share_title="";
				} else {
					mWebView.setVisibility(View.VISIBLE);
					foud_err.setVisibility(View.GONE);
					foud_text.setVisibility(View.GONE);
					button_ok.setVisibility(View.GONE);
					main_title.setText(title);
					// The bridge may later overwrite this with the page's title meta tag once the
					// page has finished loading.
					share_title = title;
				}
			}

			// 设置进度条
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The activity's progress scale is 0 to 10000, so a progress of 45 becomes 4500.
				WebActivity.this.setProgress(newProgress * 100);
				if (newProgress == 100) {
					web_pg.setVisibility(View.GONE);
				} else {
					// The bar is shown again when a new load starts after an earlier load reached
					// 100 and hid it.
					if (View.GONE == web_pg.getVisibility()) {
						web_pg.setVisibility(View.VISIBLE);
					}
					web_pg.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			// 选择文件
			public void openFileChooser(ValueCallback<Uri> uploadFile,
					String acceptType, String capture) {

				// The callback is kept for onActivityResult, and the chooser asks for images
				// whatever acceptType says.
				mUploadMessage = uploadFile;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

			// 选择文件（Android 5.0 及以上只调用这个）
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Passing null sets mUploadMessage to null, so onActivityResult answers only the
				// array callback stored next. Returning true tells the WebView that this code will
				// answer filePathCallback.
				openFileChooser(null, "image/*", "");
				mFilePathCallback = filePathCallback;
				return true;
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Each read stands alone, so a page without one of the meta tags still gives the others.
				view.loadUrl("javascript:try{window.local_obj.getShareImage(document.getElementsByTagName('meta')['imageurl'].content);}catch(e){}"
                        + "try{window.local_obj.getShareTitle(document.getElementsByTagName('meta')['title'].content);}catch(e){}"
                        + "try{window.local_obj.getShareDescription(document.getElementsByTagName('meta')['description'].content);}catch(e){}");
				// This is the same header choice as in initView, applied to each finished page.
				if (url.endsWith("index.php/goods/supersearch") || url.endsWith("index.php/goods/quanwang")) {
					main_title.setVisibility(View.GONE);
					rg.setVisibility(View.VISIBLE);
				}else if (url.contains("index.php/goods/z")) {
					img_search_pdd.setVisibility(View.VISIBLE);
				} else if (url.endsWith("index.php/goods/pdd")) {
					img_search_pdd.setVisibility(View.VISIBLE);
				} else if (url.endsWith("index.php/goods/jd")) {
					img_search_pdd.setVisibility(View.VISIBLE);
				}else {
					main_title.setVisibility(View.VISIBLE);
					rg.setVisibility(View.GONE);
					img_search_pdd.setVisibility(View.GONE);
				}
				// realm changes only on http(s) pages, so after a scheme page it keeps the prefix
				// of the last web page.
				if (mWebView.getUrl() != null&&mWebView.getUrl().startsWith("http")) {
					realm = mWebView.getUrl().substring(0, IcallUtils.getCharacterPosition(mWebView.getUrl() + "///"));
				}
			}

			// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// handled starts as true, so every branch that starts an intent or loads the URL
				// itself reports the URL as consumed. Only the two shopping-app branches and the
				// fallback to the base class change it.
				boolean handled=true;
				// This host's URLs set realm to the host's root before the branches below, where
				// the payment branches may send it as the Referer.
				if (url.contains("https://mobile.yangkeduo.com/")) {
					realm = "https://mobile.yangkeduo.com/";
				}
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
				}else if(url.contains("coord=")){
					Uri uri = Uri.parse(url);
					String geo =uri.getQueryParameter("coord");
					String title =uri.getQueryParameter("title");
					showPromptDialog(geo,title);
				}
				/*
				 * 如果是调起支付宝支付功能
				 */
				else if (url.startsWith("alipays://")) {
					// The payment scheme is started only if some activity resolves it, and any
					// exception from startActivity is swallowed. Either way the URL stays handled,
					// so the WebView never tries to load the scheme.
					if(checkAliPayInstalled(WebActivity.this)){
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
						}catch (Exception e){
						}
					}
				}else if (url.contains("alipay.com")) {
					// The payment page is reloaded in place with realm as the Referer header. The
					// wx.tenpay.com branch below does the same.
					Map<String, String> extraHeaders = new HashMap<>();
					extraHeaders.put("Referer", realm);
					mWebView.loadUrl(url, extraHeaders);
				}
				/*
				 * 如果是调起微信支付功能
				 */
				else if (url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} else if (url.contains("wx.tenpay.com")) {
					Map<String, String> extraHeaders = new HashMap<>();
					extraHeaders.put("Referer", realm);
					mWebView.loadUrl(url, extraHeaders);
				} else {
					// A URL that reaches here without starting with http and without matching any
					// app scheme keeps handled as true, so nothing loads it.
					Log.e("jeter", "taobao:" + url);
					// openTaobaoShopping returns false when the app is missing, and the WebView
					// then loads the URL itself.
					if (url.contains("taobao://")||url.contains(".taobao.com")) {
						handled=openTaobaoShopping(url);
					} else if (url.contains("openapp.jdmobile://")) {
						// openJindongShopping returns true in both cases, so the URL is consumed
						// whether or not the app was started.
						handled=openJindongShopping(url);
					} else if (url.contains("pinduoduo://")) {
						// handled stays true because openPinduoduoShopping loads its own web
						// fallback when the app is missing.
						openPinduoduoShopping(url);
					} else if (url.startsWith("http")) {
						if (url.contains("goods/")) {
							Bundle bundle = new Bundle();
							// Both search variants are rewritten to the filter page; for example,
							// ".../goods/super-Search?type=1&q=a" becomes ".../goods/filter?q=a".
							bundle.putString("url", url.replace("super-Search?type=1&", "filter?").replace("super-Search?type=2&", "filter?"));
							AppManager.getAppManager().startActivity(WebActivity.this, WebActivity.class, bundle);
						} else {
							WebView.HitTestResult hitTestResult = view.getHitTestResult();
							// A non-empty URL with no hit-test result is loaded in place.
							// Otherwise the base WebViewClient decides, and its default of false
							// lets the WebView load the URL.
							if (!TextUtils.isEmpty(url) && hitTestResult == null) {
								view.loadUrl(url);
							} else {
								handled= super.shouldOverrideUrlLoading(view, url);
							}
						}
					}

				}
				return handled;
			}

			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书无效时不加载页面
			}
		});
		// 支持缩放
		mWebView.getSettings().setSupportZoom(true);
		// These calls run after the earlier block, so SINGLE_COLUMN replaces NARROW_COLUMNS as the
		// layout algorithm in effect.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning false leaves every touch to the WebView's own handling.
				return false;
			}
		});
	}

	/**
	 * When the app is installed, the URL is handed to it, and the page that redirected is stepped
	 * back from, or the activity closes when there is no history or checkExit matches. When it is
	 * not installed, the app-scheme prefix is swapped for the web host prefix, the rest of the
	 * path is kept, and the result loads in place.
	 */
	private void openPinduoduoShopping(String url) {
		boolean install = DeviceUtil.checkPackage(this, "com.xunmeng.pinduoduo");
		if (install) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(content_url);
			startActivity(intent);
			if (mWebView.canGoBack() && !checkExit()) {
				mWebView.goBack();
			} else {
				finish();
			}
		} else {
			mWebView.loadUrl(url.replace("pinduoduo://com.xunmeng.pinduoduo/", "https://mobile.yangkeduo.com/"));
		}
	}

	/**
	 * 调起并打开手机淘宝
	 */
	private boolean openTaobaoShopping(String ensurl) {
		boolean install = DeviceUtil.checkPackage(this, "com.taobao.taobao");
		if (install) {
			String mTaobaoUrl = ensurl;
			// The "https" replacement must come first: replacing "http" first would turn "https:"
			// into "taobaos:". With this order both "https:" and "http:" become "taobao:". Each
			// replace also changes later matches in the query.
			if (mTaobaoUrl.contains("https")) {
				mTaobaoUrl = mTaobaoUrl.replace("https", "taobao");
			}
			if (mTaobaoUrl.contains("http")) {
				mTaobaoUrl = mTaobaoUrl.replace("http", "taobao");
			}

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(mTaobaoUrl);
			intent.setData(content_url);

			startActivity(intent);

		}
		// The result tells the caller whether the app was started.
		return install;
	}

	/**
	 * 调起并打开手机京东
	 */
	private boolean openJindongShopping(String ensurl) {
		// The app is started only when installed, but the method returns true in both cases.
		boolean install = DeviceUtil.checkPackage(this, "com.jingdong.app.mall");
		if (install) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(ensurl);
			intent.setData(content_url);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_back:
			// An exit page closes the activity instead of going back; the back key and
			// openPinduoduoShopping use the same rule.
			if (!mWebView.canGoBack() || checkExit()) {
				finish();
			} else {
				mWebView.goBack();
			}
			break;
		case R.id.web_set:
			startActivity(new Intent(WebActivity.this, SettingActivity.class));
			break;
		case R.id.web_more:
			showPromptDialog(this, mWebView.getUrl());
			break;
		}
	}

	/**
	 * 更多操作：用浏览器打开、重新加载、分享
	 */
	public void showPromptDialog(Context context, final String url) {
		// The menu items come from the string array, in this order: open in an outside viewer (0),
		// reload (1), and screenshot then share (2).
		MMAlert.showAlert(context, "",
				context.getResources().getStringArray(R.array.dial_item_three),
				null, new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);
							break;

						case 1:
							mWebView.loadUrl(url);
							break;
						case 2:
							// When this click arrives on the UI thread, runOnUiThread runs the
							// capture at once, so the file already exists when showShare looks for
							// a fallback image.
							screenshot();
							if (!util.isNull(mWebView.getUrl())) {
								showShare(share_title, description, mWebView.getUrl(), imageurl);
							}
							break;
						}
					}
				});
	}

	/**
	 * Empty fields fall back in turn: a blank title becomes the app name in 【】, a blank text
	 * becomes the fixed slogan, and a blank image URL becomes a local file.
	 */
	private void showShare( String title,	String content, String url, String imageurl) {
		try {
			ShareSDK.initSDK(this);

			OnekeyShare oks = new OnekeyShare();
			if (util.isNull(title)) {
				oks.setTitle("【" + getString(R.string.app_name) + "】");
			} else {
				oks.setTitle("【" + title + "】");
			}
			oks.setTitleUrl(url);
			if (util.isNull(content)) {
				oks.setText("【" + getString(R.string.app_name) + "】，能淘出宝贝的智能电话！");
			} else {
				oks.setText(content);
			}
			if (!util.isNull(imageurl)) {
				oks.setImageUrl(imageurl);
			} else {
				// The image is chosen in this order: the page's imageurl meta value, then the
				// latest screenshot, then the DBManager.IMAGE_NAME file in the same folder.
				if (new File("/mnt/sdcard/data/screenshot.png").exists()) {
					oks.setImagePath("/mnt/sdcard/data/screenshot.png");
				} else {
					oks.setImagePath("/mnt/sdcard/data/" + DBManager.IMAGE_NAME);
				}
			}
			oks.setUrl(url);
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl(url);
			oks.show(this);
		} catch (Exception e) {
			// Any failure from the share library is only printed, and no share sheet appears.
			e.printStackTrace();
		}
	}
	// 捕捉返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Not calling super here stops the default back handling from also finishing the
			// activity.
			if (mWebView.canGoBack() && !checkExit()) {
				mWebView.goBack();
			} else {
				finish();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This request code is the only one onActivityResult acts on.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mFilePathCallback;

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// A cancelled pick, or a result with no intent, gives null, and the callbacks then get
			// null instead of a URI.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			if (null != mFilePathCallback) {
				// Each callback is answered once and then cleared, so a later chooser request
				// starts fresh.
				mFilePathCallback.onReceiveValue(result == null ? null : new Uri[] { result });
				mFilePathCallback = null;
			}
			if (null == mUploadMessage)
				return;
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	/**
	 * 与js交互时用到的方法，在js里直接调用的
	 */
	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void getShareTitle(String stitle) {
			share_title = stitle;
		}

		@JavascriptInterface
		public void getShareDescription(String sdescription) {
			description = sdescription;
		}

		@JavascriptInterface
		public void getShareImage(String imageUrl) {
			imageurl = imageUrl;
		}

	}

	// 在界面线程上截屏，写完后才分享
	private void screenshot() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The decor view's drawing cache captures the whole window, including the header
				// bar.
				View dView = getWindow().getDecorView();
				dView.setDrawingCacheEnabled(true);
				dView.buildDrawingCache();
				Bitmap bmp = dView.getDrawingCache();
				if (bmp != null) {
					try {
						// Each capture overwrites the same fixed file, and a failed write is
						// ignored, so showShare falls back to an older file.
						String filePath = "/mnt/sdcard/data/screenshot.png";
						File file = new File(filePath);
						FileOutputStream os = new FileOutputStream(file);
						bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
						os.flush();
						os.close();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * 打开地图导航
	 */
	public void showPromptDialog(final String geo,final String title) {
		// Both options check for a different map app but send the same geo: URI, so the system
		// picks the handler; for example, geo "30.1,120.2" with title "X" gives
		// "geo:30.1,120.2?q=X".
		MMAlert.showAlert(WebActivity.this, "",
				getResources().getStringArray(R.array.dial_item_map),
				null, new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 0:
						if (isAvilible(WebActivity.this,"com.baidu.BaiduMap")){
						Log.e("jeter","打开百度地图");
						Uri mUri = Uri.parse("geo:" + geo + "?q=" + title);
						Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
						startActivity(mIntent);
						} else{
						//未安装
						TUtils.showShort(WebActivity.this, "请安装百度地图");
						}
							break;

							case 1:
								if (isAvilible(WebActivity.this,"com.autonavi.minimap")){
									Log.e("jeter","打开高德地图");
									Uri mUri = Uri.parse("geo:" + geo + "?q=" + title);
									Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
									startActivity(intent);
								} else{
									//未安装
									TUtils.showShort(WebActivity.this, "请安装高德地图");
								}
								break;
						}
					}
				});
	}
	/**
	 * 根据包名判断是否安装了该程序
	 */
	private boolean isAvilible(Context context, String packageName) {
		// All installed packages are listed and their names compared one by one, so the result is
		// true only for an exact package-name match.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> packageNames = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 将包名逐一取出，存入packageNames中
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		return packageNames.contains(packageName);// 判断packageNames中是否有传入的包名
	}
	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// The WebView is released before the activity's own teardown.
			mWebView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 判断是否安装了支付宝
	 */
	public boolean checkAliPayInstalled(Context ctx) {
		// This checks whether any activity can resolve the payment scheme, not whether one named
		// package is installed.
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(ctx.getPackageManager());
		return componentName != null;
	}

	public boolean checkExit(){
		// The exit pages are two fixed addresses and any page ending in supersearch or quanwang
		// (the two search tabs), so back from them leaves the activity.
		return  mWebView.getUrl().equals("http://biz.shop.example/find/index.php")
				|| mWebView.getUrl().equals("http://biz.shop.example/find/")||mWebView.getUrl().endsWith("supersearch")||mWebView.getUrl().endsWith("quanwang");
	}

}
