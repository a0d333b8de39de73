/*
 * Fills the home page's link list. Each row caches its three views in a ViewHolder stored as the
 * view's tag, so lookups happen only when a row is first inflated. Title and info are set at once.
 * The icon comes from AsyncBitmapLoader, whose callback sets either the bitmap or the creat_bt
 * drawable when loading gives null.
 */
package com.talsalia.mihutao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.entity.MainBean;
import com.talsalia.mihutao.tools.AsyncBitmapLoader;

import java.util.List;

/**
 * The home page's link list (MOREICO2): icon, title and info per row.
 */
public class MainAdapter extends BaseAdapter {
	private Context context;
	private List<MainBean> list;
	private LayoutInflater mInflater;
	/**
	 * One loader serves every row of this adapter.
	 */
	private AsyncBitmapLoader bitmaploader = new AsyncBitmapLoader();

	public MainAdapter(Context context, List<MainBean> list) {
		this.context = context;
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
		ViewHolder holder;
		// A new row is inflated and its views are looked up once; a reused row gets its holder
		// back from the tag, which holds only because every row made here gets a holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_main, parent, false);
			holder = new ViewHolder();
			holder.main_icon = (ImageView) convertView.findViewById(R.id.main_icon);
			holder.main_title = (TextView) convertView.findViewById(R.id.main_title);
			holder.main_info = (TextView) convertView.findViewById(R.id.main_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainBean bean = list.get(position);
		holder.main_title.setText(bean.title);
		holder.main_info.setText(bean.info);
		// The callback receives the target ImageView and puts the bitmap into it; a null bitmap
		// shows the creat_bt drawable instead.
		bitmaploader.loadBitmap("", context, holder.main_icon, bean.icon,
				new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageResource(R.drawable.creat_bt);
						}
					}
				});
		return convertView;
	}

	/**
	 * A static nested class, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView main_icon;
		TextView main_title;
		TextView main_info;
	}
}
