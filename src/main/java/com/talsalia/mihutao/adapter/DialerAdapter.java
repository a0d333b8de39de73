/*
 * Shows the contacts that match the typed number, one row each, with Contact.name and Contact.num
 * in the contact layout. Rows are reused, and both texts are rewritten on each call.
 */
package com.talsalia.mihutao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.tools.Contact;

import java.util.List;

/**
 * Contacts matching the typed number: name and number per row.
 */
public class DialerAdapter extends BaseAdapter {
	private List<Contact> list;
	private LayoutInflater mInflater;

	/**
	 * The list is used directly; to change the matches, the caller updates it and then calls
	 * notifyDataSetChanged().
	 */
	public DialerAdapter(Context context, List<Contact> list) {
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
		// Ids are just positions, so they change whenever the list is refiltered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_contact, parent, false);
		}
		// Only name and number are set here; other views in item_contact keep whatever the layout
		// gives them.
		Contact contact = list.get(position);
		((TextView) convertView.findViewById(R.id.contact_name)).setText(contact.name);
		((TextView) convertView.findViewById(R.id.contact_num)).setText(contact.num);
		return convertView;
	}
}
