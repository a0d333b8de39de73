/*
 * Shows the stored messages of the message centre, one row each, with the title, the time and the
 * text from getMsg2().
 */
package com.talsalia.mihutao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.xiaoxi.XiaoXi;

import java.util.List;

/**
 * Rows of the message centre: title, time and text of each stored message.
 */
public class XiaoXiAdapter extends BaseAdapter {

	private Context context;
	private List<XiaoXi> list;

	/**
	 * The caller's list is used as given; after changing it, the caller calls
	 * notifyDataSetChanged().
	 */
	public XiaoXiAdapter(Context context, List<XiaoXi> list) {
		this.context = context;
		this.list = list;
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
			// Inflates only when no view is offered for reuse; all three texts are rewritten, so
			// reused rows carry nothing over.
			convertView = LayoutInflater.from(context).inflate(R.layout.xiaoxi_item, parent, false);
		}
		// The time is shown exactly as the XiaoXi stores it, with no date formatting here.
		XiaoXi xiaoxi = list.get(position);
		((TextView) convertView.findViewById(R.id.xiaoxi_title)).setText(xiaoxi.getTitle());
		((TextView) convertView.findViewById(R.id.xiaoxi_time)).setText(xiaoxi.getTime());
		((TextView) convertView.findViewById(R.id.xiaoxi_msg)).setText(xiaoxi.getMsg2());
		return convertView;
	}
}
