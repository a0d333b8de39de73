package com.talsalia.mihutao.activity;

/**
 * 领证省钱: the shop's coupon page in WebActivity.
 */
public class CouponsActivity extends WebActivity {
	@Override
	public void initVariables() {
		getIntent().putExtra(LOAD_URL, "https://www.mall.example/user/coupons");
		super.initVariables();
	}
}
