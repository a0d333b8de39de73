package com.talsalia.mihutao.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.tools.StatusBarUtil;

/**
 * Base of the Kotlin screens. T is the screen's binding type; the layout is inflated plainly
 * from getLayoutId(), then initView and loadData run.
 */
public abstract class BaseActivity<T> extends AppCompatActivity {
	protected Context mContext;
	/** Whether the base colours the status bar; a screen may clear it in initView. */
	public boolean isshowtop = true;
	private ProgressDialog loadingDialog;

	protected abstract int getLayoutId();

	protected abstract void initView(Bundle savedInstanceState);

	protected abstract void loadData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(getLayoutId());
		initView(savedInstanceState);
		if (isshowtop) {
			StatusBarUtil.setStatusBarColor(this, R.color.main_app_color);
		}
		loadData();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
