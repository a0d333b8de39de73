package com.talsalia.mihutao.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the network off the main thread and hands them to a callback on the main
 * thread (null when the load fails). Loaded images are kept in memory, and in the folder given
 * as path when it is not empty.
 */
public class AsyncBitmapLoader {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	/**
	 * Returns the image at once when it is in memory, after handing it to the callback; else
	 * returns null and calls back when the load ends. A reused ImageView only gets the image of
	 * the url it was last asked for.
	 */
	public Bitmap loadBitmap(final String path, Context context, final ImageView imageView,
			final String url, final ImageCallBack callback) {
		imageView.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			callback.imageLoad(imageView, bitmap);
			return bitmap;
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(path, url);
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
		return null;
	}

	private Bitmap load(String path, String url) {
		File file = util.isNull(path) ? null : new File(path, MD5.toMD5(url));
		if (file != null && file.exists()) {
			return BitmapFactory.decodeFile(file.getPath());
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null && file != null) {
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
