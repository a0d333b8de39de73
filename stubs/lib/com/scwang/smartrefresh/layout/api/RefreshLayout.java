// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout): the layout as its
// listeners see it, with the members the app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
	RefreshLayout setEnableRefresh(boolean enabled);

	RefreshLayout finishLoadMore(int delayed);

	RefreshLayout finishLoadMore(boolean success);
}
