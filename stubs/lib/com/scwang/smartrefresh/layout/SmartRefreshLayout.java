// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout around a
// list that asks its OnLoadMoreListener for more when the user scrolls the list to its end, and not again
// until finishLoadMore. Pull-to-refresh and the header/footer animations are not part of it.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
	private OnLoadMoreListener loadMoreListener;
	private boolean loading;

	public SmartRefreshLayout(Context context) {
		this(context, null);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RecyclerView) {
				((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView list, int dx, int dy) {
						if (dy > 0 && !list.canScrollVertically(1)) {
							loadMore();
						}
					}
				});
			}
		}
	}

	private void loadMore() {
		if (!loading && loadMoreListener != null) {
			loading = true;
			loadMoreListener.onLoadMore(this);
		}
	}

	@Override
	public RefreshLayout setEnableRefresh(boolean enabled) {
		return this;
	}

	public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
		return this;
	}

	@Override
	public RefreshLayout finishLoadMore(int delayed) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				loading = false;
			}
		}, delayed);
		return this;
	}

	/** Ends loading at once; the real layout's footer then says whether the load succeeded. */
	@Override
	public RefreshLayout finishLoadMore(boolean success) {
		return finishLoadMore(0);
	}
}
