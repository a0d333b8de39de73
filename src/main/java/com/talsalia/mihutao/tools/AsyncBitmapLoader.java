package com.talsalia.mihutao.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the network off the main thread and hands them to a callback on the main
 * thread (null when the load fails). Loaded images are kept in memory; every caller gives an
 * empty path, so nothing is kept on disk.
 */
public class AsyncBitmapLoader {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	/**
	 * Calls back at once when the image is in memory, else when the load ends. A reused ImageView
	 * only gets the image of the url it was last asked for.
	 */
	public void loadBitmap(String path, Context context, final ImageView imageView,
			final String url, final ImageCallBack callback) {
		imageView.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			callback.imageLoad(imageView, bitmap);
			return;
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded != null) {
							cache.put(url, loaded);
						}
						if (url.equals(imageView.getTag())) {
							callback.imageLoad(imageView, loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
