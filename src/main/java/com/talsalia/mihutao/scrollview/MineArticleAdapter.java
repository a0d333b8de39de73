/*
 * Binds a list of NewsBean items to RecyclerView rows. The adapter keeps a reference to the
 * caller's list rather than a copy, so changes to that list show only after the caller notifies
 * the adapter, and the row count is always list.size(). Each row inflates item_mine_article, and
 * Holder looks up its three views once, so binding only sets the text, the picture and a click
 * listener.
 */
package com.talsalia.mihutao.scrollview;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.activity.WebActivity;
import com.talsalia.mihutao.uc.NewsBean;

import java.util.List;

/**
 * Rows of the news feed: title, source and first picture. A tap opens the article in WebActivity.
 */
public class MineArticleAdapter extends RecyclerView.Adapter<MineArticleAdapter.Holder> {
	private Context context;
	private List<NewsBean> list;

	public MineArticleAdapter(Context context, List<NewsBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(context).inflate(R.layout.item_mine_article, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		// Declared final so the click listener captures this row's item instead of reading the
		// position later.
		final NewsBean news = list.get(position);
		holder.title.setText(news.title);
		holder.from.setText(news.from);
		// images must not be null; an empty list skips the Glide load and leaves the ImageView
		// untouched.
		if (news.images.size() > 0) {
			Glide.with(context).load(news.images.get(0)).into(holder.image);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WebActivity receives the article address under the extra key url.
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", news.url);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public static class Holder extends RecyclerView.ViewHolder {
		TextView title;
		TextView from;
		ImageView image;

		Holder(View view) {
			super(view);
			title = (TextView) view.findViewById(R.id.article_title);
			from = (TextView) view.findViewById(R.id.article_from);
			image = (ImageView) view.findViewById(R.id.article_image);
		}
	}
}
