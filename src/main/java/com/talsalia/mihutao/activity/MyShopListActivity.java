package com.talsalia.mihutao.activity;

import com.talsalia.mihutao.AppSettings;
import com.talsalia.mihutao.tools.MD5;

import java.net.URLEncoder;

/**
 * 商家入驻: the shop's leaderboard, logged in as the current user, in WebActivity.
 */
public class MyShopListActivity extends WebActivity {
	@Override
	public void initVariables() {
		AppSettings settings = AppSettings.inst();
		getIntent().putExtra(LOAD_URL, "https://www.mall.example/index.php/api/autologin?token=" + MD5.toMD5(settings.getPhone() + settings.getPassword() + "YOUR_TOKEN_SALT")
				+ "&phone=" + settings.getPhone() + "&password=" + settings.getPassword() + "&rurl=" + URLEncoder.encode("https://www.mall.example/user/leaderboard"));
		super.initVariables();
	}
}
