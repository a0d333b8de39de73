/*
 * Lists every call to one number, one ContactBean per row, in the call-history layout. The name
 * slot holds the call's direction, the number slot the call's date and time, and the info slot its
 * length in seconds.
 */
package com.talsalia.mihutao.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.tools.ContactBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The calls of one number: direction, time and length per row.
 */
public class HistoryDetailAdapter extends BaseAdapter {
	/**
	 * The caller's list of calls, used as given.
	 */
	private List<ContactBean> list;
	private LayoutInflater mInflater;
	/**
	 * Shows to the minute; call.date is read as milliseconds since the epoch.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public HistoryDetailAdapter(Context context, List<ContactBean> list) {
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_call_history, parent, false);
		}
		ContactBean call = list.get(position);
		// INCOMING_TYPE maps to 呼入 and MISSED_TYPE to 未接; every other type value, outgoing
		// included, falls through to 呼出.
		String type = call.type == CallLog.Calls.INCOMING_TYPE ? "呼入"
				: call.type == CallLog.Calls.MISSED_TYPE ? "未接" : "呼出";
		((TextView) convertView.findViewById(R.id.history_name)).setText(type);
		((TextView) convertView.findViewById(R.id.history_num)).setText(format.format(new Date(call.date)));
		((TextView) convertView.findViewById(R.id.history_info)).setText(call.duration + "秒");
		// The duration is shown as it stands with 秒 appended, so 45 becomes "45秒".
		return convertView;
	}
}
