/*
 * Collects a phone number, a card number and a card password, checks them locally, then submits an
 * account top-up through AppAction.AccountRecharge and shows the server's message in a DialogTips.
 * initVariables fetches the UserConfig singleton and initViews binds the views and click
 * listeners. loadData reads both, so it relies on those two having run first. A confirmed success
 * sets RESULT_OK before finishing, which is what a caller that started this screen for a result
 * receives.
 */
package com.talsalia.mihutao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.MemberPackageActivity;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.net.AppAction;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.tools.IcallUtils;
import com.talsalia.mihutao.tools.TUtils;
import com.talsalia.mihutao.ui.DialogTips;
import com.talsalia.mihutao.ui.OnCloseListener;

import org.json.JSONException;
import org.json.JSONObject;

/******************* 
 * 点击返回：finish()<br>
 * 点击提交：充值账号<br>
 * 点击在线充值：跳转会员套餐界面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener{

	// 返回Textview
	private TextView back_btn;
	// 标题Textview
	private TextView main_title;
	/**
	 * Submit button; a click runs recharge(), which validates the input and sends the request.
	 */
	private TextView recharge_commit;
	// 点击跳转会员套餐界面
	private TextView recharge_zaixin;
	private EditText recharge_num, recharge_pwd, recharge_phone;
	/**
	 * Trimmed input from the latest submit attempt; each click of the submit button overwrites
	 * these values.
	 */
	private String phone, id, pwd;
	private UserConfig config;
	@Override
	public void initVariables() {
		super.initVariables();
		config = UserConfig.instance();
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.recharge);
		recharge_zaixin = (TextView) getView(R.id.recharge_zaixin);
		recharge_zaixin.setOnClickListener(this);
		back_btn = (TextView) getView(R.id.back_btn);
		main_title = (TextView) getView(R.id.main_title);
		recharge_commit = (TextView) getView(R.id.recharge_commit);
		back_btn.setOnClickListener(this);
		recharge_commit.setOnClickListener(this);
		recharge_num = (EditText) getView(R.id.recharge_num);
		recharge_pwd = (EditText) getView(R.id.recharge_pwd);
		recharge_phone = (EditText) getView(R.id.recharge_phone);
	}

	@Override
	public void loadData() {
		main_title.setText("账号充值");
		// Prefills the stored account phone, which the user may still edit before submitting.
		recharge_phone.setText(config.phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_commit:
			recharge();
			break;
		case R.id.recharge_zaixin:
			Intent intent = new Intent(this,MemberPackageActivity.class);
			startActivity(intent);
			break;
		case R.id.back_btn:
			// Hides the keyboard before closing so it does not stay open over the previous screen.
			IcallUtils.hideSoftInput(this);
			finish();
			break;
		default:
			break;
		}
	}

	/*********************** 
	 * 校验手机号、卡号、卡密后提交充值；
	 * 服务端返回code为1时弹框提示，确认后关闭界面，否则弹框提示服务端返回的信息
	 */
	private void recharge() {
		IcallUtils.hideSoftInput(this);
		phone = recharge_phone.getText().toString().trim();
		id = recharge_num.getText().toString().trim();
		pwd = recharge_pwd.getText().toString().trim();
		// Checks run in order: phone format, then a card number of at least 6 characters, then a
		// card password of at least 4. Only the first failure shows a toast, and no request is
		// sent; for example, a valid phone with card number "12345" (5 characters) stops at the
		// card-number toast.
		if (!IcallUtils.isPhone(phone)) {
			Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT)
					.show();
		} else if (id.length() < 6) {
			Toast.makeText(getApplicationContext(), "请输入正确的充值卡号",
					Toast.LENGTH_SHORT).show();
		} else if (pwd.length() < 4) {
			Toast.makeText(getApplicationContext(), "请输入正确的充值卡密",
					Toast.LENGTH_SHORT).show();
		} else {
			AppAction app = new AppActionImpl(getApplicationContext());
			app.AccountRecharge(phone, id, pwd, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					// These defaults survive a parse failure: a missing "code" leaves -1 and goes
					// to the default branch. If "code" reads as 1 but "msg" is missing, code is
					// already 1 and the success dialog shows an empty message.
					int code = -1;
					String msg = "";
					try {
						code = response.getInt("code");
						msg = response.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					switch (code) {
					case 1:
						DialogTips dialog = new DialogTips(
								RechargeActivity.this, msg,
								new OnCloseListener() {

									@Override
									public void onClick(Dialog dialog,
											boolean confirm) {
										// Only a confirming close ends the screen; dismissing
										// without confirming leaves it open.
										if (confirm) {
											RechargeActivity.this.setResult(Activity.RESULT_OK);
											RechargeActivity.this.finish();
										}
									}
								});
						dialog.show();
						break;
					default:
						// Any code other than 1 shows the server message with a listener that does
						// nothing, so the user stays on the form to correct and resubmit.
						DialogTips dialog2 = new DialogTips(
								RechargeActivity.this, msg,
								new OnCloseListener() {

									@Override
									public void onClick(Dialog dialog,
											boolean confirm) {

									}
								});
						dialog2.show();
						break;
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Transport or HTTP failures reported by Volley only show a short toast; the
					// form keeps its input.
					TUtils.showShort(getApplicationContext(), "请求失败，请稍后再试");
				}
			});
		}
	}
}
