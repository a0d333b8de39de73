package com.talsalia.mihutao.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The items one row of a SwipeMenuListView reveals, filled by a SwipeMenuCreator.
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
