package com.talsalia.mihutao.activity;

/**
 * 我的订单: the shop's order page in WebActivity.
 */
public class MyOrderActivity extends WebActivity {
	@Override
	public void initVariables() {
		getIntent().putExtra(LOAD_URL, "https://www.mall.example/index.php/user/myorder");
		super.initVariables();
	}
}
