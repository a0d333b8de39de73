/*
 * Shows purchasable packages, one row each, with the description and the price followed by 元.
 */
package com.talsalia.mihutao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.entity.Packages;

import java.util.List;

/**
 * Package rows: description and price.
 */
public class PackagesAdapter extends BaseAdapter {
	private Context context;
	private List<Packages> list;

	/**
	 * Keeps the context only to get an inflater on each new row.
	 */
	public PackagesAdapter(Context context, List<Packages> list) {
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
			// Inflates only when no view is offered for reuse; both texts are rewritten on every
			// call.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_package, parent, false);
		}
		// Whatever getPrice() returns is joined with 元, so a price of 30 shows as "30元".
		Packages p = list.get(position);
		((TextView) convertView.findViewById(R.id.package_describe)).setText(p.getDescribe());
		((TextView) convertView.findViewById(R.id.package_price)).setText(p.getPrice() + "元");
		return convertView;
	}
}
