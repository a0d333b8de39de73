package com.talsalia.mihutao.activity;

/**
 * 省钱专享: the shop's own coupons page in WebActivity.
 */
public class MyCouponsActivity extends WebActivity {
	@Override
	public void initVariables() {
		getIntent().putExtra(LOAD_URL, "https://www.mall.example/user/mycoupons");
		super.initVariables();
	}
}
