package com.talsalia.mihutao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its listener for the next page when it comes to rest at its last row.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {
	private ILoadListener listener;
	private boolean isLoading;
	private int lastVisibleItem;
	private int totalItemCount;

	public interface ILoadListener {
		void onLoad();
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setInterface(ILoadListener listener) {
		this.listener = listener;
	}

	public void loadComplete() {
		isLoading = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && totalItemCount > 0
				&& lastVisibleItem == totalItemCount && !isLoading) {
			isLoading = true;
			listener.onLoad();
		}
	}
}
