/*
 * Feeds a ViewPager with ad images loaded by Glide. While there are ads, it reports a huge page
 * count and maps each page index back to an ad by modulo, so the pager can keep moving forward.
 * Each page is a new ImageView that is added on creation and removed on destroy. A tap on an ad
 * with a link starts WebActivity with that link.
 */
package com.talsalia.mihutao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talsalia.mihutao.activity.WebActivity;
import com.talsalia.mihutao.bean.AdBean;

import java.util.ArrayList;

/**
 * Banner of ad pictures. The callers advance the pager without wrapping, so the pages repeat the
 * ads endlessly. A tap on an ad with a link opens it in WebActivity.
 */
public class DialerPagerAdapter extends PagerAdapter {
	private Context context;
	private ArrayList<AdBean> list;

	public DialerPagerAdapter(Context context, ArrayList<AdBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// With at least one ad, the count is Integer.MAX_VALUE; with none, it is 0, so no page is
		// built and the modulo below never divides by zero.
		return list.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The modulo folds the endless positions onto the ads: with 3 ads, page 7 shows ad 1 (7 %
		// 3).
		final AdBean ad = list.get(position % list.size());
		// A fresh view is made for every page and never recycled; destroyItem removes it from the
		// container.
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Glide.with(context).load(ad.imageUrl).into(image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty is true for both null and "", so a tap on an ad without a link
				// does nothing.
				if (!TextUtils.isEmpty(ad.link)) {
					Intent intent = new Intent(context, WebActivity.class);
					// The link goes under the "url" extra key.
					intent.putExtra("url", ad.link);
					context.startActivity(intent);
				}
			}
		});
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
