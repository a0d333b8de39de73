package com.talsalia.mihutao.tools;

import com.google.gson.Gson;

import org.json.JSONObject;

public class GsonUtils {

	/** The reply as an object of the given class; null when it does not fit. */
	public static <T> T getPerson(JSONObject json, Class<T> cls) {
		try {
			return new Gson().fromJson(json.toString(), cls);
		} catch (Exception e) {
			return null;
		}
	}
}
