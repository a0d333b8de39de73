package com.talsalia.mihutao.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the Kotlin pages. T is the page's binding type; the layout is inflated plainly from
 * getLayoutId(). Once the view exists: initArgs, initView, loadData(false), and lazyLoad while
 * the page is visible to the user.
 */
public abstract class BaseFragment<T> extends Fragment implements View.OnClickListener {
	protected Context mContext;
	protected boolean visible;

	public abstract int getLayoutId();

	public abstract void initView();

	public abstract void initArgs(Bundle bundle);

	public abstract void loadData(boolean isRefresh);

	/** Runs each time the page becomes visible with its view in place. */
	public void lazyLoad() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	public Context getMContext() {
		return mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initArgs(getArguments());
		initView();
		loadData(false);
		visible = getUserVisibleHint();
		if (visible) {
			lazyLoad();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visible = isVisibleToUser;
		if (visible && getView() != null) {
			lazyLoad();
		}
	}

	@Override
	public void onClick(View v) {
	}

	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
