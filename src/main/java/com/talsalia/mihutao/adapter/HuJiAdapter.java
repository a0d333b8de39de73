/*
 * Shows the call bills in the call-history layout: the called number, the start time, and the
 * length and price of each call. The whole list can be swapped through onDateChange.
 */
package com.talsalia.mihutao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.entity.HuJiaobean;

import java.util.List;

/**
 * The call bills: called number, start time, length and price per row.
 */
public class HuJiAdapter extends BaseAdapter {
	private List<HuJiaobean> list;
	private LayoutInflater mInflater;

	/**
	 * Keeps the caller's list; later updates should go through onDateChange.
	 */
	public HuJiAdapter(Context context, List<HuJiaobean> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Swaps in the new list reference without touching the old one, then asks the list view to
	 * redraw from it.
	 */
	public void onDateChange(List<HuJiaobean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_call_history, parent, false);
		}
		// The fields are shown as they stand, with no formatting: calltime 60 and price 0.5 give
		// "60秒  0.5元", with two spaces between the parts.
		HuJiaobean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.history_name)).setText(bean.called);
		((TextView) convertView.findViewById(R.id.history_num)).setText(bean.starttime);
		((TextView) convertView.findViewById(R.id.history_info)).setText(bean.calltime + "秒  " + bean.price + "元");
		return convertView;
	}
}
