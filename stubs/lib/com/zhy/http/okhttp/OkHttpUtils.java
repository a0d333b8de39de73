package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for zhy okhttputils' OkHttpUtils: post().url().addParams()...build().execute(callback),
 * a form POST through okhttp3 whose callback runs on the main thread.
 */
public class OkHttpUtils {
	private static final OkHttpClient client = new OkHttpClient();

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public static class PostFormBuilder {
		private String url;
		private final FormBody.Builder form = new FormBody.Builder();

		public PostFormBuilder url(String url) {
			this.url = url;
			return this;
		}

		public PostFormBuilder addParams(String key, String value) {
			form.add(key, value);
			return this;
		}

		public RequestCall build() {
			return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
		}
	}

	public static class RequestCall {
		private final Request request;

		RequestCall(Request request) {
			this.request = request;
		}

		/**
		 * Unlike okhttputils, this stub never calls the callback's onBefore, inProgress or
		 * onAfter, reports 0 for every id, and does not replace a null callback with a default
		 * one.
		 */
		public <T> void execute(final Callback<T> callback) {
			final Handler main = new Handler(Looper.getMainLooper());
			client.newCall(request).enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(final Call call, final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onError(call, e, 0);
						}
					});
				}

				@Override
				public void onResponse(final Call call, Response response) {
					try {
						if (!response.isSuccessful()) {
							throw new IOException("request failed, code " + response.code());
						}
						final T result = callback.parseNetworkResponse(response, 0);
						main.post(new Runnable() {
							@Override
							public void run() {
								callback.onResponse(result, 0);
							}
						});
					} catch (final Exception e) {
						main.post(new Runnable() {
							@Override
							public void run() {
								callback.onError(call, e, 0);
							}
						});
					} finally {
						response.close();
					}
				}
			});
		}
	}
}
