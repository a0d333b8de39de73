/*
 * Reports a request's outcome: parsed JSON on success, or bare failure.
 */
package com.talsalia.mihutao.net;

import org.json.JSONObject;

public interface HttpListener {
	public void onSuccess(JSONObject response);
	public void onFailed();
	
}
