/*
 * Lets the user bind an Alipay account and a real name. initVariables turns off the full-screen
 * styling and loads the shared UserConfig. initViews prefills both fields from it. On commit, the
 * trimmed inputs are validated and sent to the server, and the screen closes with RESULT_OK on
 * success. The back button also returns RESULT_OK, so the caller cannot tell a save from a cancel
 * by the result code.
 */
package com.talsalia.mihutao.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.net.AppAction;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.tools.TUtils;
import com.talsalia.mihutao.tools.util;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAlipayActivity extends BaseActivity implements View.OnClickListener{
	
	private Handler handler;
	private ImageView bind_back;
	private Button btn_commit;
	private EditText bind_alipay;
	private EditText bind_name;
	private UserConfig config;

	@Override
	public void initVariables() {
		super.initVariables();
		// Runs before BaseActivity.onCreate checks the flag, so this screen keeps its title bar
		// and default status bar colour.
		mAllowFullScreen = false;
		handler = new Handler();
		config=UserConfig.instance();
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bindalipay);
		bind_back = getView(R.id.bind_back);
		bind_back.setOnClickListener(this);
		btn_commit = getView(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
		bind_alipay=getView(R.id.bind_alipay);
		bind_name=getView(R.id.bind_name);
		// Only non-empty saved values are prefilled, leaving the hint text visible otherwise.
		if(!util.isNull(config.alipay)){
			bind_alipay.setText(config.alipay);
		}
		if(!util.isNull(config.name)){
			bind_name.setText(config.name);
		}
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_commit:
			// Both values are trimmed first, so input made only of spaces counts as empty and
			// triggers the warning toast instead of a request.
			String name=bind_name.getText().toString().trim();
			String alipay=bind_alipay.getText().toString().trim();
			if(util.isNull(name) || util.isNull(alipay)){
				TUtils.showShort(this, "支付宝账号和姓名不能为空");
			}else{
				updateAlipay(name, alipay);
			}
			break;
		default:
			break;
		}
	}
	
	private void updateAlipay(String name,String alipay){
		AppAction app=new AppActionImpl(this);
		app.updateAlipay(name, alipay, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.e("jeter", response.toString());
				try {
					// Only code 1 closes the screen. Any other code leaves the user on the form
					// with no message.
					if(response.getInt("code")==1){
						TUtils.showShort(BindAlipayActivity.this, "绑定成功");
						setResult(RESULT_OK);
						finish();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure keeps the form open so the user can retry.
				TUtils.showShort(BindAlipayActivity.this, "网络连接失败，请检查网络");
			}
		});
	}

}
