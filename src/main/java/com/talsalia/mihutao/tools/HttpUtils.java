/*
 * Sends parameters to a URL and returns the reply text. The parameters are URL-encoded as UTF-8
 * key=value pairs joined by '&'. They are appended to the URL for a GET, or written as a form body
 * for a POST. Only the body of an HTTP 200 reply is read back.
 */
package com.talsalia.mihutao.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {

	/**
	 * Sends keys[i]=values[i] to url and returns the reply text, or null on any failure.
	 * mode 1: GET with the parameters in the query string; otherwise POST as a form.
	 */
	public String getJson(String url, String[] keys, String[] values, int mode) {
		HttpURLConnection conn = null;
		try {
			StringBuilder params = new StringBuilder();
			// keys and values are paired by index, so values needs at least as many entries as
			// keys. A null value is sent as an empty string, for example "name=".
			for (int i = 0; i < keys.length; i++) {
				if (i > 0) {
					params.append('&');
				}
				params.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
			}
			if (mode == 1) {
				String sep = url.endsWith("?") ? "" : "?";
				conn = (HttpURLConnection) new URL(url + sep + params).openConnection();
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			}
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (mode != 1) {
				OutputStream out = conn.getOutputStream();
				out.write(params.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including other 2xx codes, yields null, as do all
			// exceptions.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
