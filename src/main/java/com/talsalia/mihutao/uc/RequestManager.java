/*
 * One shared OkHttpClient sends an asynchronous GET for a channel and page number. The reply body
 * is parsed as a JSON object on OkHttp's thread. A handler bound to the main looper then delivers
 * either the wrapped object or an error reason to the listener. A body that cannot be read or
 * parsed takes the same failure path as a network error.
 */
package com.talsalia.mihutao.uc;

import android.os.Handler;
import android.os.Looper;

import com.uc.application.infoflow.model.network.api.ResponseListener;
import com.uc.application.infoflow.model.network.bean.ErrorReason;
import com.uc.application.infoflow.model.network.response.InfoFlowNetResponse;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches pages of the news feed. The listener hears the reply (its "data" holds the articles) or
 * the failure on the main thread.
 */
public class RequestManager {
	private static final String FEED_URL = "http://feed.infoflow.example/feed";
	private static RequestManager instance;
	private OkHttpClient client = new OkHttpClient();

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	public void getArticleList(long channelId, int page, final ResponseListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		Request request = new Request.Builder().url(FEED_URL + "?channel=" + channelId + "&page=" + page).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					final JSONObject result = new JSONObject(response.body().string());
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onResponse(new InfoFlowNetResponse<JSONObject>(result));
						}
					});
				} catch (Exception e) {
					// Wrapping the error reuses onFailure, and the listener gets the wrapper's
					// message, which is the cause's toString, such as "org.json.JSONException:
					// ...".
					onFailure(call, new IOException(e));
				}
			}

			@Override
			public void onFailure(Call call, final IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onErrorResponse(new ErrorReason(e.getMessage()));
					}
				});
			}
		});
	}
}
