/*
 * Builds HTTP requests for a call-service backend and a shop backend and sends them through one
 * Volley request queue, handing each JSON reply to the caller's listener. Most methods build an
 * icallApi.php query string from an action name, a phone number (passed in, or taken from the
 * shared UserConfig), the agent id and an MD5 code, then POST it with no body. The last three
 * methods POST a JSON body instead. The constructor must run first: it creates the queue, queues a
 * cache clear, and captures the UserConfig that later calls read phone and token from.
 */
package com.talsalia.mihutao.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.talsalia.mihutao.entity.Configure;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.tools.MD5;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every method returns as soon as its request is queued. Results arrive later through the given
 * Response.Listener or Response.ErrorListener, which Volley calls on the main thread.
 */
public class AppActionImpl implements AppAction {
	/**
	 * One queue carries every request from this instance. It is package-private, so other classes
	 * in the package can reach it.
	 */
	RequestQueue requestQueue;
	/**
	 * Phone and token are read from this object each time a request is built, so values set on it
	 * after construction are used.
	 */
	private UserConfig config;

	/**
	 * Inside the constructor requestQueue is still null, so the first check always passes and a
	 * queue is created unless UserConfig.instance() throws first.
	 */
	public AppActionImpl(Context ctx) {
		try {
			config = UserConfig.instance();
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(ctx);
			}
			// Clear the on-disk Volley cache
			File cacheDir = new File(ctx.getCacheDir(), "volley");
			// This cache object points at the same volley subdirectory that Volley.newRequestQueue
			// uses by default, so clearing it empties the queue's stored responses.
			DiskBasedCache cache = new DiskBasedCache(cacheDir);
			requestQueue.start();
			// ClearCacheRequest is handled by the cache thread with immediate priority. The null
			// callback means nothing is notified when it finishes.
			requestQueue.add(new ClearCacheRequest(cache, null));
		} catch (Exception e) {
		}
		// Any exception in the block above is swallowed. If it happened before the queue was
		// assigned, a second attempt is made here, and a failure in this attempt propagates to the
		// caller.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(ctx);
		}
	}

	/** A value as it goes into a query string; the server decodes it. */
	private static String encode(String value) {
		// For example, "a b&c" becomes "a+b%26c", so a value containing & or = cannot split into
		// extra query parameters. Java requires UTF-8 support, so the fallback that returns the
		// raw value is not expected to run.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Sends action REG with the encoded phone and password. The code parameter is the MD5 of the
	 * raw, unencoded userName followed by Configure.sign_key and Configure.agent_id. For phone 100
	 * and agent id 7, the hashed string is 100, then the key, then 7.
	 */
	@Override
	public void Register(String userName, String password,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=REG&phone=" + encode(userName));
		strb.append("&pwd=" + encode(password));
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(userName + Configure.sign_key + Configure.agent_id));
		// The parameters travel in the URL and the body is null, so every field reaches the server
		// through the query string even though the method is POST.
		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		// The timeout is 15000 ms with one retry and multiplier 1.0. After a failure Volley adds
		// the timeout times the multiplier, so the retry waits 30000 ms and the error listener
		// fires after about 45 s at worst.
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Uses the same parameters and signing as Register, with action LOGIN.
	 */
	@Override
	public void Login(String userName, String password,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=LOGIN&phone=" + encode(userName));
		strb.append("&pwd=" + encode(password));
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(userName + Configure.sign_key + Configure.agent_id));
		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Asks the server to place a call (action SERVERCALL) from the stored config.phone to mPhone.
	 * The code is signed over the caller's phone, so the called number is not part of the hash.
	 */
	@Override
	public void OutGoingCall(String mPhone,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=SERVERCALL&phone=" + config.phone);
		strb.append("&called=" + encode(mPhone));
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));
		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Action RECHARGE for userName, with the card number and card password both encoded. userName
	 * goes into the query and into the hash as it was passed.
	 */
	@Override
	public void AccountRecharge(String userName, String cardNum,
			String cardPwd, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=RECHARGE&phone=" + userName);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&cardnum=" + encode(cardNum));
		strb.append("&cardpwd=" + encode(cardPwd));
		strb.append("&code="
				+ MD5.toMD5(userName + Configure.sign_key + Configure.agent_id));
		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Action GETUSER for the stored phone, signed with the same phone, key and agent hash as the
	 * other config.phone requests, with no extra fields.
	 */
	@Override
	public void AccountQuery(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=GETUSER&phone=" + config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));
		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Same shape as AccountQuery, with action GETAD.
	 */
	@Override
	public void AccountInfo(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=GETAD&phone=" + config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));
		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Same shape as AccountQuery, with action MOREICO.
	 */
	@Override
	public void AccountMore(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=MOREICO&phone=" + config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));
		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Same shape as AccountQuery, with action MOREICO2.
	 */
	@Override
	public void AccountMore2(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=MOREICO2&phone=" + config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));
		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Action SENDMSG. The vcode and time values are appended after code and are not covered by the
	 * hash, which still spans only phone, key and agent id.
	 */
	@Override
	public void VerifyCode(String userName, String code,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=SENDMSG&phone=" + userName);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(userName + Configure.sign_key + Configure.agent_id));
		strb.append("&vcode=" + code);
		// The time sent is the static Configure.vcode_time, not a value computed here.
		strb.append("&time=" + Configure.vcode_time);
		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Action FINDPWD for userName, which need not match the stored config.phone. Only that phone
	 * and its signature are sent.
	 */
	@Override
	public void BackPwd(String userName,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=FINDPWD&phone=" + userName);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(userName + Configure.sign_key + Configure.agent_id));
		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Action REPPWD for the stored phone, carrying the encoded pwdNew.
	 */
	@Override
	public void ReTakePwd(String pwdOld, String pwdNew,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=REPPWD&phone=" + config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&pwd=" + encode(pwdNew));
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));
		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Same shape as AccountQuery, with action HELP.
	 */
	@Override
	public void GetHelpInfo(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=HELP&phone=" + config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));
		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Action UPDATEAPP, with model fixed to android and v appended exactly as passed.
	 */
	@Override
	public void UpdateVersion(String v,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=UPDATEAPP&phone=" + config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&model=android");
		strb.append("&v=" + v);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));
		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Same shape as AccountQuery, with action ABOUTUS.
	 */
	@Override
	public void GetAboutInfo(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=ABOUTUS&phone=" + config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));
		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Same shape as AccountQuery, with action FINDAPI.
	 */
	@Override
	public void GetFoundUrl(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=FINDAPI&phone=" + config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));

		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Action CALLBACK_NUM. The phone is appended in its own step, but the finished query has the
	 * same layout as the other single-action requests.
	 */
	@Override
	public void GetBackNum(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=CALLBACK_NUM");
		strb.append("&phone=" + config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));

		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Action FX_PAYLEVELGOODS, with order number, goods id, pay type and order type appended as
	 * passed.
	 */
	@Override
	public void SetPayOrder(String order_no, String gid, String paytype,
			String otype, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=FX_PAYLEVELGOODS&phone="
				+ config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&order_no=" + order_no);
		strb.append("&gid=" + gid);
		strb.append("&paytype=" + paytype);
		strb.append("&otype=" + otype);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));

		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		// No retry policy is set here or in the next five methods, so Volley's default timeout and
		// retry count apply instead of the 15000 ms policy.
		requestQueue.add(r);
	}

	/**
	 * Same shape as AccountQuery, with action ALIPAY.
	 */
	@Override
	public void GetAlipayInfo(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=ALIPAY&phone=" + config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));

		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		requestQueue.add(r);
	}

	/**
	 * Same shape as AccountQuery, with action WXPAY.
	 */
	@Override
	public void GetWechatInfo(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=WXPAY&phone=" + config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));

		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		requestQueue.add(r);
	}

	/**
	 * Same shape as AccountQuery, with action PACKAGE.
	 */
	@Override
	public void GetPackage(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=PACKAGE&phone=" + config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));

		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		requestQueue.add(r);
	}

	/**
	 * Action PACKAGEORDER. The goods_id argument is sent under the name goodsid and the type
	 * argument under paytype.
	 */
	@Override
	public void OrderPackageInfo(String order_no, String goods_id,
			String type, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=PACKAGEORDER&phone=" + config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&goodsid=" + goods_id);
		strb.append("&order_no=" + order_no);
		strb.append("&paytype=" + type);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));

		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		requestQueue.add(r);
	}

	/**
	 * Same shape as AccountQuery, with action FX_GETLEVELGOODS.
	 */
	@Override
	public void GetAgentInfo(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("icallApi.php?action=FX_GETLEVELGOODS&phone="
				+ config.phone);
		strb.append("&agent_id=" + Configure.agent_id);
		strb.append("&code="
				+ MD5.toMD5(config.phone + Configure.sign_key
						+ Configure.agent_id));

		String url = "http://biz.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		requestQueue.add(r);
	}

	/**
	 * Goes to the shop host over HTTPS instead of the call backend, and carries neither agent_id
	 * nor code.
	 */
	@Override
	public void GetUserInfo(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		StringBuffer strb = new StringBuffer();
		strb.append("index.php/api/getUserInfo");
		// The token is the MD5 of the stored phone followed by a fixed literal suffix. It is not
		// the config.token that the JSON-body methods below send.
		strb.append("?token=" + MD5.toMD5(config.phone + "taocms"));

		String url = "https://shop.callcenter.example/" + strb.toString();
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, null,
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * POSTs a JSON body holding only config.token to the shop's user info endpoint.
	 */
	@Override
	public void getAlipay(Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
        map.put("token", config.token);

		String url = "https://shop.callcenter.example/user/info";
		// Passing a JSONObject makes Volley send it as the body with content type
		// application/json; charset=utf-8, so nothing goes in the query.
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map),
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Sends real_name and alipay from the arguments, together with the token, to the update
	 * endpoint.
	 */
	@Override
	public void updateAlipay(String name, String alipay,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
        map.put("token", config.token);
        map.put("real_name", name);
        map.put("alipay", alipay);
        
		String url = "https://shop.callcenter.example/user/info/update";
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map),
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

	/**
	 * Sends phone and password in a JSON body with no token, so this request does not read config
	 * at all.
	 */
	@Override
	public void loginShop(String userName, String pwd,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		Map<String, String> map = new HashMap<String, String>();
        map.put("phone", userName);
        map.put("password", pwd);
        
		String url = "https://shop.callcenter.example/index.php/api/login";
		JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map),
				listener, errorListener);
		r.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
		requestQueue.add(r);
	}

}
