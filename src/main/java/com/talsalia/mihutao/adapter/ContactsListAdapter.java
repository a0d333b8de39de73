package com.talsalia.mihutao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.tools.Contact;

import java.util.List;
import java.util.Map;

/**
 * The contact list: name and number per row, with the index letter over the first contact of
 * each letter of the list shown. The letter positions in ints are not needed for that.
 */
public class ContactsListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Contact> list;

	public ContactsListAdapter(LayoutInflater inflater, List<Contact> list, Map<String, Integer> ints) {
		this.inflater = inflater;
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
			convertView = inflater.inflate(R.layout.item_contact, parent, false);
		}
		Contact contact = list.get(position);
		String letter = contact.getLetter();
		TextView contact_letter = (TextView) convertView.findViewById(R.id.contact_letter);
		contact_letter.setText(letter);
		contact_letter.setVisibility(position == 0 || !letter.equals(list.get(position - 1).getLetter())
				? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.contact_name)).setText(contact.name);
		((TextView) convertView.findViewById(R.id.contact_num)).setText(contact.num);
		return convertView;
	}
}
