/*
 * Keeps the bottom menu in step with ViewPager swipes by calling MainActivity.selectMenu with the
 * tab that matches the page the swipe lands on.
 */
package com.talsalia.mihutao.listener;

import android.support.v4.view.ViewPager;

import com.talsalia.mihutao.activity.FragmentsAvailable;
import com.talsalia.mihutao.activity.MainActivity;

/**
 * Marks the bottom tab of the page a swipe lands on: pages 0 to 3 are BOTTOM_2 to BOTTOM_5.
 */
public class MainFragmentChangeListener implements ViewPager.OnPageChangeListener {
	private MainActivity activity;

	public MainFragmentChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			activity.selectMenu(FragmentsAvailable.BOTTOM_2);
			break;
		case 1:
			activity.selectMenu(FragmentsAvailable.BOTTOM_3);
			break;
		case 2:
			activity.selectMenu(FragmentsAvailable.BOTTOM_4);
			break;
		case 3:
			activity.selectMenu(FragmentsAvailable.BOTTOM_5);
			break;
		// Any position past 3 changes nothing in the menu.
		default:
			break;
		}
	}

	/**
	 * Scroll progress and scroll state are ignored; only the final page matters.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
