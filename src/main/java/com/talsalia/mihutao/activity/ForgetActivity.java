/*
 * Password-recovery screen by phone number. sendVCode checks the number, makes a code on the
 * device, saves it in shared preferences under "vcode", asks the server to send it, and starts a
 * 120-second countdown that locks the request button. reSetPsw compares the typed code with that
 * saved value; on a match it asks the server for the account password and shows it in a toast. The
 * timer and both handlers share the login_code view, so reSetPsw can only pass after a code has
 * been requested.
 */
package com.talsalia.mihutao.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.net.AppAction;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.tools.IcallUtils;
import com.talsalia.mihutao.tools.SPUtils;
import com.talsalia.mihutao.tools.TUtils;
import com.talsalia.mihutao.tools.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends BaseActivity{

	public static final int SEND_E = 1;
	public static final int SEND_O = 0;

	private Context mContext;
	private EditText edit_phone, edit_code;
	private TextView login_code;
	private String phone;
	
	@Override
	public void initVariables() {
		super.initVariables();
		mContext = this;
		// 120 * 1000 ms with 1000 ms ticks makes the label count down from about 120 to 1 before
		// onFinish runs.
		mVarCodeCountDownTimer = new VarCodeCountDownTimer(120 * 1000,
				1000);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.forget);
		edit_phone = (EditText) getView(R.id.edit_phone);
		edit_code = (EditText) getView(R.id.edit_code);
	}

	@Override
	public void loadData() {
	}
	
	@Override
	public void initListener() {
		super.initListener();
		// login_code is looked up here, not in initViews. The timer's onTick and onFinish write to
		// it, so it must be set before sendVCode starts the timer.
		login_code = (TextView) getView(R.id.login_code);
		ViewUtils.getViewUtils(this).setOnclick(R.id.login_code,
				new ViewUtils.OnViewUtilsClick() {

			@Override
			public void onClick(View v) {
				sendVCode();
			}
		});
		
		ViewUtils.getViewUtils(this).setOnclick(R.id.back,
				new ViewUtils.OnViewUtilsClick() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ViewUtils.getViewUtils(this).setOnclick(R.id.login_new,
				new ViewUtils.OnViewUtilsClick() {

					@Override
					public void onClick(View v) {
						reSetPsw();
					}
				});
	}
	
	private void sendVCode(){
		phone = edit_phone.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_LONG).show();
		}else if(!IcallUtils.isPhone(phone)){
			Toast.makeText(mContext, "手机号码格式不正确", Toast.LENGTH_LONG).show();
		}else{
			// The button is disabled and the timer started before the request is sent, so it stays
			// locked for the whole countdown even if the request fails.
			login_code.setClickable(false);
			mVarCodeCountDownTimer.start();
			
			// The code comes from the device, not the server. Each request overwrites the saved
			// "vcode", so only the latest code matches in reSetPsw.
			String vcode=IcallUtils.getVCodeStr();
			SPUtils.put(getApplicationContext(), "vcode", vcode);
			AppAction app = new AppActionImpl(this);
			app.VerifyCode(phone, vcode, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					String err_msg = "请求失败，请稍后再试";
					// code is read only to check that it is there. If code or msg is missing,
					// err_msg keeps the default failure text. Otherwise the server's msg is shown
					// whatever the code value is.
					try {
						response.getInt("code");
						err_msg = response.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
					}
					
					TUtils.showShort(getApplicationContext(), err_msg);
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					TUtils.showShort(getApplicationContext(), "请求失败，请稍后再试");
				}
			});
		}
	}
	
	private void reSetPsw(){
		
		final String phone = edit_phone.getText().toString().trim();
		final String vercode = edit_code.getText().toString().trim();
		
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(mContext, "手机号码不能为空", Toast.LENGTH_LONG).show();
		}else if(!IcallUtils.isPhone(phone)){
			Toast.makeText(mContext, "手机号码格式不正确", Toast.LENGTH_LONG).show();
		}else if(IcallUtils.isNull(vercode)){
			Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_LONG).show();
		} else if(!vercode.equals(SPUtils.get(getApplicationContext(), "vcode", ""))){
			Toast.makeText(mContext, "验证码错误", Toast.LENGTH_LONG).show();
		}  else{
			AppAction app = new AppActionImpl(this);
			// Only the phone number goes to the server; the code check is done entirely on the
			// device.
			app.BackPwd(phone, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					// code stays -1 if parsing fails, and pwd keeps the failure text unless
					// data.pwd was read.
					int code = -1;
					String pwd = "请求失败，请稍后再试";
					try {
						code = response.getInt("code");
						JSONObject data = response.getJSONObject("data");
						pwd = data.getString("pwd");
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
					}
					// Code 1 shows pwd with the password prefix. Any other code shows pwd as it
					// is, which is normally the failure text.
					if(code == 1){
						TUtils.showShort(getApplicationContext(), "你的密码是："+pwd);
					}else{
						TUtils.showShort(getApplicationContext(), pwd);
					}

				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					TUtils.showShort(getApplicationContext(), "请求失败，请稍后再试");
				}
			});
		}
	
	}

	class VarCodeCountDownTimer extends CountDownTimer {
		public VarCodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so for example 119500 ms shows 119.
			login_code.setText("倒计时(" +
					millisUntilFinished / 1000 + ")");
		}

		@Override
		public void onFinish() {
			// Restores the label and re-enables the button so another code can be requested.
			login_code.setText("获取验证码");
			login_code.setClickable(true);
		}
	}
	
	private VarCodeCountDownTimer mVarCodeCountDownTimer;

	@Override
	protected void onDestroy() {
		if (mVarCodeCountDownTimer != null) {
			// Cancelling stops further ticks from writing to the view once the activity is
			// destroyed.
			mVarCodeCountDownTimer.cancel();
		}
		super.onDestroy();
	}
	
}
