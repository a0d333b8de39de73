/*
 * Hosts the app's shop site in an embedded WebView, loading an auto-login address when the user is
 * signed in and the shop's home page otherwise. Link clicks are sorted in
 * shouldOverrideUrlLoading: some open a detail WebActivity, the dialer, a map-choice dialog or an
 * installed shopping app, and the rest load in place. Page script reports share title, description
 * and image through the local_obj bridge into three fields. The "more" dialog can later read those
 * fields to build a ShareSDK share, with a screenshot as the fallback image. The host MainActivity
 * calls flash() through FragmentListener to rebuild the login URL and reload.
 */
package com.talsalia.mihutao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.activity.AppManager;
import com.talsalia.mihutao.activity.MainActivity;
import com.talsalia.mihutao.activity.WebActivity;
import com.talsalia.mihutao.db.DBManager;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.listener.FragmentListener;
import com.talsalia.mihutao.tools.DeviceUtil;
import com.talsalia.mihutao.tools.MD5;
import com.talsalia.mihutao.tools.TUtils;
import com.talsalia.mihutao.tools.util;
import com.talsalia.mihutao.ui.MMAlert;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FoundFragment extends Fragment implements FragmentListener{
	private RelativeLayout img_search;
	private WebView mWebView;
	private WebSettings settings;
	/**
	 * Page loaded at start, by the error screen's retry button and by flash(); rebuilt on every
	 * onCreateView.
	 */
	private String main_url="";
	private View rootView;
	private ImageView foud_err;
	private TextView foud_text;
	private TextView web_more;
	private Button button_ok;
	private UserConfig config;
	private static final String search="https://shop.example/index.php/goods/supersearch";
	public static final String more="https://shop.example/index.php/user/myorder";
	@Override 
	@Deprecated 
	public void onAttach(Activity activity) { 
		super.onAttach(activity); 
		// The cast requires the host to be MainActivity; any other activity throws
		// ClassCastException here.
		MainActivity mainActivity = (MainActivity) activity; 
		// Registers this fragment so the activity can call flash() after a login change.
		mainActivity.setFoundFragmentLinstenr(this); 
	} 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   
		// The view is inflated and wired only once and then reused, so WebView history and state
		// survive view re-creation.
		if(rootView == null){
			View view=inflater.inflate(R.layout.fragment_found, container, false);
			config=UserConfig.instance();
			initView(view);
			rootView = view;
		}
		// The token is MD5 of phone, password and a fixed suffix joined, and the raw phone and
		// password are also sent URL-encoded.
		if(config.isLogin){
			main_url= "https://shop.example/index.php/api/autologin?token="+MD5.toMD5(config.phone+""+config.password+"taocms")+"&phone="+URLEncoder.encode(config.phone)+"&password="+URLEncoder.encode(config.password);
		}else{
			main_url="https://shop.example/";
		}
		// Runs on every onCreateView, so returning to this fragment reloads the start page even
		// when the view is reused.
		mWebView.loadUrl(main_url);
		/** 得到rootView的父容器 */
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A reused rootView may still belong to its previous container, and Android throws
		// IllegalStateException when a view that has a parent is added again.
		if (parent != null) {
		/** 把rootView从父容器中移除 */
		parent.removeView(rootView);
		}
		return rootView;
	}
	@SuppressLint("NewApi")
	private void initView(View view){
		web_more=(TextView) view.findViewById(R.id.web_more);
		web_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
                // Passes the page currently shown, not main_url, so the dialog's open, reload and
                // share options act on that page.
                showPromptDialog(getActivity(),mWebView.getUrl());
            }
        });
		img_search=(RelativeLayout) view.findViewById(R.id.img_search);
		img_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("url",search);
					AppManager.getAppManager().startActivity(getActivity(),WebActivity.class,bundle);
			}
		});
		foud_err=(ImageView) view.findViewById(R.id.foud_err);
		foud_text=(TextView) view.findViewById(R.id.foud_text);
		button_ok=(Button) view.findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
                mWebView.loadUrl(main_url);
            }
        });
		mWebView = (WebView) view.findViewById(R.id.webview);
	    settings = mWebView.getSettings();
	    // JavaScript must be on for the local_obj bridge registered below to receive share data.
	    settings.setJavaScriptEnabled(true);
	    settings.setDefaultTextEncodingName("utf-8");
	    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	    settings.setUseWideViewPort(true);
	    settings.setLoadWithOverviewMode(true);
	    settings.setSavePassword(true);
	    settings.setSaveFormData(true);
	    settings.setGeolocationEnabled(true); //可用GPS定位
	    // Geolocation permission data is stored in an app-private directory named "geolocation".
	    settings.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
	    settings.setDomStorageEnabled(true); //Dom缓存是否开启
		if (Build.VERSION.SDK_INT >= 21) {
			// Mixed-content mode exists only from API 21, hence the version check.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
        // 网页媒体源开启
        settings.setMediaPlaybackRequiresUserGesture(false);
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
	    mWebView.setWebChromeClient(new WebChromeClient() {  
            @Override    
             public void onReceivedTitle(WebView view, String title) {    
                super.onReceivedTitle(view, title);  
                // Error titles are matched by substring, "error" case-insensitively. Such a page
                // hides the WebView, shows the retry screen and clears share_title so a later
                // share falls back to the app name.
                if(title.toLowerCase().contains("error")||title.contains("找不到网页")||title.contains("网页无法打开")){
                	mWebView.setVisibility(View.GONE);
                	foud_err.setVisibility(View.VISIBLE);
                	foud_text.setVisibility(View.VISIBLE);
                	button_ok.setVisibility(View.VISIBLE);
                	share_title="";
                }else{
                	mWebView.setVisibility(View.VISIBLE);
                	foud_err.setVisibility(View.GONE);
                	foud_text.setVisibility(View.GONE);
                	button_ok.setVisibility(View.GONE);
                	share_title=title;
                }
            } 
        }); 
	    
	    mWebView.setWebViewClient(new WebViewClient() {
	    			public boolean shouldOverrideUrlLoading (WebView v, String url){
	    				// Returning true stops the WebView from loading the URL itself, and false
	    				// lets it load in place. Branches are tested in order and the first match
	    				// wins.
	    				boolean flag=true;
	    				if(url.startsWith("tel:")){
	    					  Intent intent = new Intent("android.intent.action.DIAL",Uri.parse(url)); 
	    					startActivity(intent); 
	    				}
	    				else if(url.contains("coord=")){
	    					Uri uri=Uri.parse(url);
	    					String geo=uri.getQueryParameter("coord");
	    					String title=uri.getQueryParameter("title");
	    					showPromptDialog(geo,title);
	    				}
	    				else if(url.contains("autologin")&&url.contains("phone")&&url.contains("password")){
	    					flag=false;
	    				}
	    				else if(url.contains("goods")||url.contains("shopadmin")){
	    					Bundle bundle=new Bundle();
	    					bundle.putString("url",url);
	    					AppManager.getAppManager().startActivity(getActivity(),WebActivity.class,bundle);
	    				}else if(url.contains("goods")&&url.contains("id=")){
	    					Bundle bundle=new Bundle();
	    					bundle.putString("url",url);
	    					AppManager.getAppManager().startActivity(getActivity(),WebActivity.class,bundle);
	    				}else if(url.contains("goods")&&url.contains("keyword=")){
	    					Bundle bundle=new Bundle();
	    					bundle.putString("url",url);
	    					AppManager.getAppManager().startActivity(getActivity(),WebActivity.class,bundle);
	    				}else if(url.contains("user/myorder")){
	    					Bundle bundle=new Bundle();
	    					bundle.putString("url",url);
	    					AppManager.getAppManager().startActivity(getActivity(),WebActivity.class,bundle);
	    				}else if(url.contains("taobao://")||url.contains(".taobao.com")){
	    					openTaobaoShopping(url);
	    				}else if(url.contains("openapp.jdmobile://")||url.contains("jd.com")){
	    					openJindongShopping(url);
	    				}else if(url.contains("pinduoduo://")){
	    					openPinduoduoShopping(url);
	    				}else if(url.contains("goods/view/")){
	    					Bundle bundle=new Bundle();
	    					bundle.putString("url",url);
	    					AppManager.getAppManager().startActivity(getActivity(),WebActivity.class,bundle);
	    				}
	    				else{
	    					// Everything unmatched, including the shop's other pages, loads in
	    					// this WebView.
	    					flag=false;
	    				}
	    			
	    				return flag;
	    				}
				
			
	    }); 
	    mWebView.setOnKeyListener(new View.OnKeyListener() {   
            @Override  
            public boolean onKey(View v, int keyCode, KeyEvent event) {   
            // Acts only on ACTION_DOWN, so the matching key-up does not step back a second time.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {   
                if (keyCode == KeyEvent.KEYCODE_BACK) /*按返回键，网页回退  */
                {  
                    // With no history left the key is not consumed and falls through to the
                    // activity.
                    if (mWebView.canGoBack()) {   
                    	mWebView.goBack(); //回退网页   
                        return  true;  
                    } 
                }   
            }   
            return  false;  
          }
        });
	    // Called after initView's earlier settings, so SINGLE_COLUMN replaces the NARROW_COLUMNS
	    // set above.
	    mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadWithOverviewMode(true);
	}
	//拼多多跳转
		private void openPinduoduoShopping(String url){
			// When the app is missing, the fallback opens the current WebView page externally
			// rather than the tapped app link.
			if (DeviceUtil.checkPackage(getActivity(), "com.xunmeng.pinduoduo")) {
		         Intent intent = new Intent();
		    intent.setAction("android.intent.action.VIEW");
		    Uri uris = Uri.parse(url);
		    // NEW_TASK starts the target app in its own task.
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.setData(uris);
		    startActivity(intent);
		}else{
			 Intent intent = new Intent();
	        intent.setAction("android.intent.action.VIEW");
	        Uri content_url = Uri.parse(mWebView.getUrl());
	        intent.setData(content_url);
	        startActivity(intent);
		}
		}
		/**
		 * Share fields are filled by page script via InJavaScriptLocalObj and read by showShare
		 * through the dialog's share option.
		 */
		private String share_title="";
		private String imageurl="";
		private String description="";
		/**
		 * Exposed to page script as window.local_obj, and each method only stores its argument in
		 * the matching share field.
		 */
		final class InJavaScriptLocalObj {
			@JavascriptInterface
			public void getShareTitle(String stitle) {
				share_title=stitle;
			}
			@JavascriptInterface
			public void getShareDescription(String sdescription) {
				description=sdescription;
			}
			@JavascriptInterface
			public void getShareImage(String imageUrl) {
				imageurl=imageUrl;
			}
         }
		//ShareSDK分享模块
		private void showShare(String str,String desc,String url,String image) {
			// Exceptions from SDK setup or a missing string are printed and swallowed, so a failed
			// share shows nothing to the user.
			try{
			ShareSDK.initSDK(getActivity());
			OnekeyShare oks = new OnekeyShare();
			// title标题
			if(util.isNull(str)){
				oks.setTitle("【"+getString(R.string.app_name)+"】");
			}else{
				oks.setTitle("【"+str+"】");
			}
			// titleUrl是标题的网络链接
			oks.setTitleUrl(url);
			// text是分享文本
			if(util.isNull(desc)){
				oks.setText("【"+getString(R.string.app_name)+"】，能淘出宝贝的智能电话！");
			}else{
				oks.setText(desc);
			}
			// 优先使用网络图片，否则使用截屏或默认图片
			if(!util.isNull(image)){
				oks.setImageUrl(image);
			}else{
				if(new File("/mnt/sdcard/data/screenshot.png").exists()){
					oks.setImagePath("/mnt/sdcard/data/screenshot.png");
				}else{
					oks.setImagePath("/mnt/sdcard/data/"+DBManager.IMAGE_NAME);
				}
			}

			oks.setUrl(url);
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(url);
			// 启动分享GUI
			oks.show(getActivity());
			}catch(Exception e){
				e.printStackTrace();
			}
			}
		//跳转淘宝
		private void openTaobaoShopping(String url){
			if(DeviceUtil.checkPackage(getActivity(), "com.taobao.taobao")){
				  String url1=url;
				  if(url.contains("https")){
					  url1=url.replace("https","taobao");
				  }
				  Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri uris = Uri.parse(url1);
					intent.setData(uris);
					startActivity(intent);
			}else{
				Intent intent = new Intent();
		        intent.setAction("android.intent.action.VIEW");
		        Uri content_url = Uri.parse(url);
		        intent.setData(content_url);
		        // Without the app, the original link goes to a chooser so the user picks a
		        // browser.
		        startActivity(Intent.createChooser(intent, "请选择浏览器"));
			}
		}

	private void openJindongShopping(String url){
		// Unlike the other shopping handler, the URL is passed unchanged when the app is
		// installed.
		if(DeviceUtil.checkPackage(getActivity(), "com.jingdong.app.mall")){
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri uris = Uri.parse(url);
			intent.setData(uris);
			startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(Intent.createChooser(intent, "请选择浏览器"));
		}
	}
		//网页对话框
		public void showPromptDialog(Context context,final String url) {
			// Menu positions follow the dial_item_three array: 0 opens the URL in another app, 1
			// reloads it here and 2 captures the screen and shares.
			MMAlert.showAlert(context, "",
					context.getResources().getStringArray(R.array.dial_item_three), null,
					new MMAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							switch (whichButton) {
								case 0:
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse(url);
									intent.setData(content_url);

									startActivity(intent);
									break;
								case 1:
									mWebView.loadUrl(url);
									break;
								case 2:
									screenshot();
									// Sharing is skipped when the WebView has no current URL.
									if (!util.isNull(mWebView.getUrl())) {
										showShare(share_title, description, mWebView.getUrl(), imageurl);
									}

									break;
								default:
									break;
							}
						}
					});
		}

		/**
		 * Same back-step rule as the WebView key listener. This version can be called by code
		 * outside the view's key dispatch, and returns true only when the page went back.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {   
			if (event.getAction() == KeyEvent.ACTION_DOWN) {   
				if (keyCode == KeyEvent.KEYCODE_BACK) /*按返回键，网页回退  */
				{
					if (mWebView.canGoBack()) {   
						mWebView.goBack(); //回退网页
						return  true;
					}
				}
			}
			return  false;
		}

	@Override
	public void flash() {
		// Always builds the auto-login URL, unlike onCreateView, which first checks isLogin.
		config=UserConfig.instance();
		main_url= "https://shop.example/index.php/api/autologin?token="+MD5.toMD5(config.phone+""+config.password+"taocms")+"&phone="+URLEncoder.encode(config.phone)+"&password="+URLEncoder.encode(config.password);
		mWebView.loadUrl(main_url);
	}
	//截屏，在界面线程上写完后才分享
	private void screenshot(){
    	// Drawing-cache access must run on the UI thread. The PNG is written to the fixed path
    	// that showShare checks.
    	getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				View dView = getActivity().getWindow().getDecorView();
		        dView.setDrawingCacheEnabled(true);
		        dView.buildDrawingCache();
		        Bitmap bmp = dView.getDrawingCache();
		        // If the cache is null, no file is written and any earlier screenshot stays in
		        // place. Write errors are ignored.
		        if (bmp != null) {
		            try {
		        		String sdCardPath = "/mnt/sdcard/data/screenshot.png";
		                File fileImage =new File(sdCardPath);
		                FileOutputStream out = new FileOutputStream(fileImage);
		                // PNG is lossless, so the quality value 100 has no effect on the output.
		                bmp.compress(Bitmap.CompressFormat.PNG, 100,out);
		                out.flush();
		                out.close();
		            } catch (Exception e) {
		            }
		        }
			}
    	});
    }
	//地图对话框
	public void showPromptDialog(final  String geo, final String title) {
		// Positions follow the dial_item_map array. Both options build the same geo URI and differ
		// only in which installed package they require.
		MMAlert.showAlert(getActivity(), "",
				getResources().getStringArray(R.array.dial_item_map), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
							case 0:
								if(isAvilible(getActivity(),"com.baidu.BaiduMap")){
									Log.e("FoundFragment","打开百度地图");
									// For coord "30.1,120.2" and title "Shop" this gives
									// "geo:30.1,120.2?q=Shop". The title is not encoded, and the
									// system picks which app handles the intent.
									Uri mUri = Uri.parse("geo:"+geo+"?q="+title);
									Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
									startActivity(mIntent);


								}else{
									TUtils.showShort(getActivity(),"请安装百度地图");
								}
								break;
							case 1:
								if(isAvilible(getActivity(),"com.autonavi.minimap")){
									Log.e("FoundFragment","打开高德地图");
									Uri mUri = Uri.parse("geo:"+geo+"?q="+title);
									Intent intent = new Intent(Intent.ACTION_VIEW, mUri);

									startActivity(intent);
								}else{
									TUtils.showShort(getActivity(),"请安装高德地图");
								}
								break;

							default:
								break;
						}
					}
				});
	}


	/**
	 * Scans every installed package name. A null or empty list yields false, and a call on a
	 * fragment without an activity fails before this point.
	 */
	private boolean isAvilible(Context context, String packageName){
	final PackageManager packageManager = context.getPackageManager();//获取packagemanager
	List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
	List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
	//从pinfo中将包名字逐一取出，压入pName list中
	if(pinfo != null){
	for(int i = 0; i < pinfo.size(); i++){
	String pn = pinfo.get(i).packageName;
	pName.add(pn);
	}
	}
	return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}
}
