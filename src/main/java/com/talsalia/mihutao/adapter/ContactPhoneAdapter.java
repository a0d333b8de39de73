/*
 * Lists the numbers of one contact in the contact row layout. The name slot always shows the fixed
 * label 电话, and the number slot shows the string at that position.
 */
package com.talsalia.mihutao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.mihutao.R;

import java.util.List;

/**
 * The numbers of one contact, one per row.
 */
public class ContactPhoneAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater mInflater;

	/**
	 * Keeps the caller's list as given, so the rows follow whatever it holds when the list view
	 * asks.
	 */
	public ContactPhoneAdapter(Context context, List<String> list) {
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
		// Inflates only when no view is offered for reuse; both texts are set on every call, so
		// reused rows carry no stale number.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_contact, parent, false);
		}
		((TextView) convertView.findViewById(R.id.contact_name)).setText("电话");
		((TextView) convertView.findViewById(R.id.contact_num)).setText(list.get(position));
		return convertView;
	}
}
