/*
 * Changes the account password. Checks run locally first: the old password is compared with the
 * one stored in UserConfig, the new one must be 6–15 characters and pass IcallUtils.isPwd, and the
 * network must be available. Only then is ReTakePwd called. On code 1 the new password is saved to
 * UserConfig and persisted, and a dialog shows it. Confirming that dialog closes the screen, while
 * other codes only show the server's message.
 */
package com.talsalia.mihutao.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.net.AppAction;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.tools.IcallUtils;
import com.talsalia.mihutao.tools.NetWorkUtils;
import com.talsalia.mihutao.ui.DialogTips;
import com.talsalia.mihutao.ui.OnCloseListener;

import org.json.JSONException;
import org.json.JSONObject;

/*******************
 * 1，点击返回 操作：finish 2，点击提交 操作：判断旧密码是否正确，是：修改密码，否：提示错误
 */
public class RetakePwdActivity extends BaseActivity implements View.OnClickListener {
	private TextView back_btn;
	private TextView main_title, retake_commit;
	private EditText et_old_pwd, et_new_pwd;
	/**
	 * Singleton set in initVariables; onClick uses it for the old-password check and the response
	 * handler updates it.
	 */
	private UserConfig config;
	@Override
	public void initVariables() {
		super.initVariables();
		config = UserConfig.instance();
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.retakepwd);
		back_btn = (TextView) getView(R.id.back_btn);
		main_title = (TextView) getView(R.id.main_title);
		retake_commit = (TextView) getView(R.id.retake_commit);
		et_old_pwd = (EditText) getView(R.id.et_old_pwd);
		et_new_pwd = (EditText) getView(R.id.et_new_pwd);
		back_btn.setOnClickListener(this);
		retake_commit.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("修改密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retake_commit:
			IcallUtils.hideSoftInput(this);
			String oldpassword = et_old_pwd.getText().toString().trim();
			String newPassword = et_new_pwd.getText().toString().trim();
			// Checks stop at the first failure; for example, a correct old password with new
			// password "abc12" (5 characters) shows the length toast and sends nothing.
			if (IcallUtils.isNull(oldpassword)) {
				Toast.makeText(getApplicationContext(), "请输入原密码",
						Toast.LENGTH_SHORT).show();
			} else if (!oldpassword.equals(config.password)) {
				Toast.makeText(getApplicationContext(), "原密码错误",
						Toast.LENGTH_SHORT).show();
			} else if (newPassword.length() < 6 || newPassword.length() > 15
					|| !IcallUtils.isPwd(newPassword)) {
				Toast.makeText(getApplicationContext(), "请输入6-15位数字或者字母的密码",
						Toast.LENGTH_SHORT).show();
			} else if (!NetWorkUtils.isNetWorkAvailable(this)) {
				Toast.makeText(getApplicationContext(), "网络连接失败，请检查网络",Toast.LENGTH_SHORT).show();
			} else {
				retakepwd(oldpassword, newPassword);
			}
			break;
		case R.id.back_btn:
			IcallUtils.hideSoftInput(this);
			finish();
			break;
		default:
			break;
		}
	}

	/*****************
	 * 修改密码 返回码： code:1 修改成功，更新config中的密码，弹出框(提示修改密码成功和新密码)，确认后退出；
	 * 其他：弹出框提示服务端返回的信息
	 */
	private void retakepwd(String oldpwd, final String newpwd) {
		AppAction app = new AppActionImpl(this);
		app.ReTakePwd(oldpwd, newpwd, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					int code = response.getInt("code");
					// optString returns an empty string for a missing "msg", while a missing or
					// non-numeric "code" throws JSONException and leads to the failure toast.
					String msg = response.optString("msg");
					switch (code) {
					case 1:
						// The stored password is updated and saved before the dialog appears, so
						// the change persists even if the user dismisses it without confirming.
						config.password = newpwd;//在config内保存储存成功的新密码
						config.saveUserConfig(RetakePwdActivity.this);
						DialogTips dialog = new DialogTips(
								RetakePwdActivity.this, "修改密码成功，您的密码是："
										+ et_new_pwd.getText().toString()
										+ "请牢记!",
								new OnCloseListener() {

									@Override
									public void onClick(Dialog dialog,
											boolean confirm) {
										if (confirm) {
											RetakePwdActivity.this.finish();
										}
									}
								});
						dialog.show();
						break;
					default:  //all fail
						// Any non-1 code only shows the server message; the screen stays open for
						// another attempt.
						DialogTips dialog2 = new DialogTips(
								RetakePwdActivity.this, msg,
								new OnCloseListener() {
									
									@Override
									public void onClick(Dialog dialog, boolean confirm) {
										
									}
								});
						dialog2.show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Volley errors show the network-failure toast, the same text the pre-request
				// network check uses.
				Toast.makeText(getApplicationContext(), "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
