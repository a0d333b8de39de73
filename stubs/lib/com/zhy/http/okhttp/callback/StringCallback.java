package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/**
 * Stand-in for zhy okhttputils' StringCallback: the answer's body as a String.
 */
public abstract class StringCallback extends Callback<String> {
	@Override
	public String parseNetworkResponse(Response response, int id) throws Exception {
		return response.body().string();
	}
}
