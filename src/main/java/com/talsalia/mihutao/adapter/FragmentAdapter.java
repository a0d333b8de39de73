/*
 * Serves a fixed list of fragments to a ViewPager by index, with optional tab titles taken from
 * the same index of an array.
 */
package com.talsalia.mihutao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one fragment each. The titles, when given, are the tab labels by index.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private List<? extends Fragment> list;
	private String[] titles;

	/**
	 * Pages built this way have a null title each.
	 */
	public FragmentAdapter(FragmentManager fm, List<? extends Fragment> list) {
		this(fm, list, null);
	}

	public FragmentAdapter(FragmentManager fm, List<? extends Fragment> list, String[] titles) {
		super(fm);
		this.list = list;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// When titles are given, the array needs an entry for every page index, or this throws
		// ArrayIndexOutOfBoundsException.
		return titles == null ? null : titles[position];
	}
}
