/*
 * Shows one call-history row per ContactBean: the contact name, the number followed by the size of
 * that bean's own call list in brackets, and the bean's date shown to the minute. Rows are
 * inflated once and reused when the list hands one back.
 */
package com.talsalia.mihutao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.tools.ContactBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * The call history: per number its name, the number with its count of calls, and the time of
 * the latest call.
 */
public class CallHistoryAdapter extends BaseAdapter {
	/**
	 * The caller's list itself, not a copy; changes made to it show after notifyDataSetChanged().
	 */
	private LinkedList<ContactBean> list;
	private LayoutInflater mInflater;
	/**
	 * The pattern drops seconds, so two calls within the same minute show the same time.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public CallHistoryAdapter(Context context, LinkedList<ContactBean> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		// A reused view already holds item_call_history, and all three texts are overwritten
		// below, so nothing from an earlier row stays.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_call_history, parent, false);
		}
		// bean.date is taken as milliseconds since the epoch by new Date(long); a bean whose list
		// holds 3 calls shows its number followed by " (3)".
		ContactBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.history_name)).setText(bean.contactName);
		((TextView) convertView.findViewById(R.id.history_num)).setText(bean.contactNumber + " (" + bean.list.size() + ")");
		((TextView) convertView.findViewById(R.id.history_info)).setText(format.format(new Date(bean.date)));
		return convertView;
	}
}
