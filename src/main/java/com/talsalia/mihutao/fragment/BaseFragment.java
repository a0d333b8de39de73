package com.talsalia.mihutao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the Java pages. Like activity.BaseActivity it runs initVariables, initViews,
 * loadData and initListener in that order, here in onCreateView.
 */
public abstract class BaseFragment extends Fragment {

	public abstract void initVariables();

	public abstract View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	public abstract void loadData(View view);

	public abstract void initListener();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initVariables();
		View view = initViews(inflater, container, savedInstanceState);
		loadData(view);
		initListener();
		return view;
	}
}
