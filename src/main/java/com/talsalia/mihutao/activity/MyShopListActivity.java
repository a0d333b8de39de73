package com.talsalia.mihutao.activity;

/**
 * 商家入驻: the shop's leaderboard, logged in as the current user, in WebActivity.
 */
public class MyShopListActivity extends WebActivity {
	@Override
	public void initVariables() {
		getIntent().putExtra(LOAD_URL, MyProfitActivity.autologin("https://www.mall.example/user/leaderboard"));
		super.initVariables();
	}
}
