package com.talsalia.mihutao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.activity.WebActivity;
import com.talsalia.mihutao.entity.AdBean;
import com.talsalia.mihutao.tools.AsyncBitmapLoader;
import com.talsalia.mihutao.tools.util;

import java.util.List;

/**
 * The ad pager: page i shows the image of ad i (AdBean.content) in view i; a tap on an ad with a
 * link opens the link in WebActivity. The callers refill both lists and notify.
 */
public class ViewPageAdapter extends PagerAdapter {
	private List<View> list_view;
	private List<AdBean> list_ad;
	private Context context;
	private AsyncBitmapLoader bitmaploader = new AsyncBitmapLoader();

	public ViewPageAdapter(List<View> list_view, List<AdBean> list_ad, Context context) {
		this.list_view = list_view;
		this.list_ad = list_ad;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list_view.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// The callers build new views on each load, so every old page is replaced.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list_view.get(position);
		final AdBean ad = list_ad.get(position);
		bitmaploader.loadBitmap("", context, (ImageView) view, ad.content,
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
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!util.isNull(ad.link)) {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("url", ad.link);
					context.startActivity(intent);
				}
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
