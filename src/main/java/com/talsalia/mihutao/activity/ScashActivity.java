package com.talsalia.mihutao.activity;

/**
 * 提现: the shop's withdrawal page in WebActivity.
 */
public class ScashActivity extends WebActivity {
	@Override
	public void initVariables() {
		getIntent().putExtra(LOAD_URL, "https://www.mall.example/user/scash");
		super.initVariables();
	}
}
