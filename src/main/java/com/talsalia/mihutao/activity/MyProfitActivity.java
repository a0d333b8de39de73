package com.talsalia.mihutao.activity;

import com.talsalia.mihutao.AppSettings;
import com.talsalia.mihutao.tools.MD5;

import java.net.URLEncoder;

/**
 * 我的收益: the shop's cashback page, logged in as the current user, in WebActivity.
 */
public class MyProfitActivity extends WebActivity {
	@Override
	public void initVariables() {
		getIntent().putExtra(LOAD_URL, autologin("https://www.mall.example/user/cashback"));
		super.initVariables();
	}

	/** The shop's autologin link for the current user, leading on to rurl, as MoreFragment builds it. */
	static String autologin(String rurl) {
		AppSettings settings = AppSettings.inst();
		return "https://www.mall.example/index.php/api/autologin?token=" + MD5.toMD5(settings.getPhone() + settings.getPassword() + "YOUR_TOKEN_SALT")
				+ "&phone=" + URLEncoder.encode(settings.getPhone()) + "&password=" + URLEncoder.encode(settings.getPassword()) + "&rurl=" + URLEncoder.encode(rurl);
	}
}
