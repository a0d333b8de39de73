/*
 * Shows the signed-in user's balance, validity date and package details. The phone number comes
 * from the shared UserConfig. loadData shows a placeholder balance and then calls query. The
 * server reply writes balance and validate back into UserConfig, so other screens reading that
 * shared object see the new values.
 */
package com.talsalia.mihutao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.net.AppAction;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.tools.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity implements View.OnClickListener{
	private TextView back_btn;
	private TextView main_title;
	private TextView tv_info_account;
	private TextView balance_money;
	private TextView tv_info_date;
	private TextView tv_info_pack;
	private TextView balance_date;
	private UserConfig config;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.balance);
		// Must be assigned before loadData reads config.phone. BaseActivity guarantees this by
		// calling initViews first.
		config=UserConfig.instance();
		back_btn=getView(R.id.back_btn);
		main_title=getView(R.id.main_title);
		tv_info_account=getView(R.id.tv_info_account);
		balance_money=getView(R.id.balance_money);
		tv_info_date=getView(R.id.tv_info_date);
		tv_info_pack=getView(R.id.tv_info_pack);
		balance_date=getView(R.id.balance_date);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("余额查询");
		tv_info_account.setText(config.phone);
		// Placeholder shown until the reply arrives. It stays in place if the request fails or the
		// code is not 1.
		balance_money.setText("连接中");
		query();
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

	private void query() {
		AppAction app = new AppActionImpl(this);
		app.AccountQuery(new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only code 1 updates the screen.
					if (response.getInt("code") == 1) {
						JSONObject data = response.getJSONObject("data");
						// Uses String.valueOf on the raw value, so a balance sent as a number or
						// as a string both work. For example, 12.5 becomes "12.5" and is shown as
						// 12.5 followed by the currency suffix.
						String balance = String.valueOf(data.get("balance"));
						String validate = data.getString("valid_date");
						config.balance = balance;
						config.validate = Common.getDate(validate);
						balance_money.setText(config.balance+"元");
						balance_date.setText(config.validate);
						// The package block is optional. Without it, the package name and expiry
						// views keep their layout text.
						if (data.has("package")) {
							JSONObject packages = data.getJSONObject("package");
							String setmeal = packages.getString("setmeal");
							tv_info_pack.setText(setmeal);
							String exp_time = packages.getString("exp_time");
							tv_info_date.setText(Common.getDate(exp_time));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

}
