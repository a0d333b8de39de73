/*
 * The view is built once and kept in rootView, so the WebView and its loaded page survive view
 * recreation. onAttach registers the fragment with MainActivity through setNearFragmentLinstenr,
 * which lets the activity call flash to fetch the address again and reload. Both the success and
 * the error path of GetFoundUrl end in loadUrl, so a page is always requested once the reply or
 * the failure arrives.
 */
package com.talsalia.mihutao.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.activity.MainActivity;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.listener.FragmentListener;
import com.talsalia.mihutao.net.AppAction;
import com.talsalia.mihutao.net.AppActionImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The discovery page: UserConfig.found_url in a WebView. The server (FINDAPI) gives the current
 * address first; without an answer the one held stays.
 */
public class Found2Fragment extends Fragment implements FragmentListener {
	private View rootView;
	private WebView mWebView;

	@Override
	@Deprecated
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		MainActivity mainActivity = (MainActivity) activity;
		mainActivity.setNearFragmentLinstenr(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_found2, container, false);
			mWebView = (WebView) rootView.findViewById(R.id.webview);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setDomStorageEnabled(true);
			// A plain WebViewClient keeps link navigation inside this WebView instead of handing
			// it to a browser.
			mWebView.setWebViewClient(new WebViewClient());
			load();
		}
		// A kept view may still sit in the previous container; it must be removed first, because
		// adding a view that already has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void load() {
		AppAction app = new AppActionImpl(getActivity());
		app.GetFoundUrl(new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only code 1 replaces the address; a missing or non-integer code throws
					// JSONException, which is logged, and the held address is loaded anyway.
					if (response.getInt("code") == 1) {
						UserConfig.instance().found_url = response.getString("data");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mWebView.loadUrl(UserConfig.instance().found_url);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mWebView.loadUrl(UserConfig.instance().found_url);
			}
		});
	}

	@Override
	public void flash() {
		load();
	}
}
