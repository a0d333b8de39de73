/*
 * Shows the app version and an about text fetched from the server. The BaseActivity lifecycle
 * first calls initViews, which binds the views and the back button. It then calls loadData, which
 * fills in the version and starts the network request. The about text is only replaced when the
 * server answers with a success code.
 */
package com.talsalia.mihutao.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.net.AppAction;
import com.talsalia.mihutao.net.AppActionImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView back_btn;
	private TextView main_title;
	private TextView about_text;
	private TextView about_version;

	@Override
	public void initVariables() {
		super.initVariables();
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.about_us);
		back_btn = getView(R.id.back_btn);
		main_title = getView(R.id.main_title);
		about_text = getView(R.id.about_text);
		about_version = getView(R.id.about_version);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("关于我们");
		// Stays empty if the package lookup fails, so the label then shows the prefix followed by
		// nothing.
		String vString="";
		try {
			vString = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		about_version.setText("版本：V"+vString);
		getAboutInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Fires an asynchronous request and handles the reply in the listeners. Network errors are
	 * ignored, so the text keeps whatever the layout defines.
	 */
	private void getAboutInfo(){
		AppAction app=new AppActionImpl(this);
		app.GetAboutInfo(new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only a code of 1 counts as success. Any other code leaves about_text
					// unchanged.
					if(response.getInt("code")==1){
						String data=response.getString("data");
						about_text.setText(data);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
}
