/*
 * Opens the shop's agent page in WebActivity, passing a download address along as the rurl2 query
 * parameter.
 */
package com.talsalia.mihutao.activity;

import java.net.URLEncoder;

/**
 * 我的粉丝: the shop's agent page in WebActivity.
 */
public class MyFansActivity extends WebActivity {
	@Override
	public void initVariables() {
		// The download address is URL-encoded so that its ':' and '/' travel as the value of rurl2
		// and are not read as part of the shop URL.
		getIntent().putExtra(LOAD_URL, "https://www.mall.example/index.php/user/agent?rurl2=" + URLEncoder.encode("http://api.mall.example/download/"));
		super.initVariables();
	}
}
