/*
 * Login screen. login checks the phone length and the password and posts them to the server. On
 * code 1 it saves phone, password and uid into the shared UserConfig and finishes with RESULT_OK;
 * on code 3 it opens Register2Activity with the entered credentials. At start it asks for storage
 * and location permissions, and loadData runs an update check when the config flags one. When a
 * permission result arrives, call logs and contacts are loaded on background threads if those
 * permissions are held. Back closes this screen and MainActivity and then ends the process.
 */
package com.talsalia.mihutao.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.net.AppAction;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.tools.CallsLogDB;
import com.talsalia.mihutao.tools.CallsLogUtils;
import com.talsalia.mihutao.tools.ContactDB;
import com.talsalia.mihutao.tools.IcallUtils;
import com.talsalia.mihutao.tools.NetWorkUtils;
import com.talsalia.mihutao.tools.TUtils;
import com.talsalia.mihutao.tools.ViewUtils;
import com.talsalia.mihutao.ui.UpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback {

	private EditText edit_phone, edit_password;
	private String phone, password;
	private ProgressDialog dialog;
	/**
	 * Static handle assigned in initViews so other code can reach the current login screen.
	 * Nothing here clears it.
	 */
	public static LoginActivity instance;
	private UserConfig config;
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.login);
		instance = this;

		config=UserConfig.instance();

		edit_phone = (EditText) getView(R.id.edit_phone);
		edit_password = (EditText) getView(R.id.edit_password);
		load();
	}
	
	/**
	 * grantResults is not read. Instead it re-checks READ_CALL_LOG and READ_CONTACTS, so loading
	 * depends on their current state, whatever was just requested.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
		try {

			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG)
					== PackageManager.PERMISSION_GRANTED) {
				// The database reads run off the main thread, and the logs are stored in the
				// CallsLogUtils singleton.
				new Thread(new Runnable() {

					@Override
					public void run() {
						CallsLogDB db = new CallsLogDB(LoginActivity.this);
						CallsLogUtils.instance().setCallsLogs(db.getAllCallsLog());
					}
				}).start();
			}

			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
					== PackageManager.PERMISSION_GRANTED) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The contacts singleton gets this activity as its context before loading.
						ContactDB mContactDB = ContactDB.Instance();
						mContactDB.setContext(LoginActivity.this);
						mContactDB.setContact();
					}
				}).start();
			}
		}catch (Exception e){}
	}

	public void load(){
		// Only WRITE_EXTERNAL_STORAGE is checked. If it is missing, all four permissions are
		// requested together with request code 1.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// Permission is not granted
			String[] permissions = new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION
			};//运行时权限

			ActivityCompat.requestPermissions(this, permissions, 1);

		}
	}
	
	@Override
	public void initListener() {
		super.initListener();
		
		ViewUtils.getViewUtils(this).setOnclick(R.id.login_commit,
				new ViewUtils.OnViewUtilsClick() {

					@Override
					public void onClick(View v) {
						login();
					}
				});

		ViewUtils.getViewUtils(this).setOnclick(R.id.login_miss,
				new ViewUtils.OnViewUtilsClick() {

					@Override
					public void onClick(View v) {
						AppManager.getAppManager().startActivity(LoginActivity.this,
								ForgetActivity.class);
					}
				});

		ViewUtils.getViewUtils(this).setOnclick(R.id.login_register,
				new ViewUtils.OnViewUtilsClick() {

					@Override
					public void onClick(View v) {
						AppManager.getAppManager().startActivity(LoginActivity.this,
								Register2Activity.class, new Bundle());
					}
				});
	}
	
	@Override
	public void loadData() {
		
		// The update check needs both the flag and a non-empty URL.
		if(config.isupdate && config.update_url.length() > 0){
			String vString = "";
			try {
				// versionCode is turned into a string. If the package lookup fails, vString stays
				// empty.
				vString = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "";
			} catch (PackageManager.NameNotFoundException e) {
			}
			UpdateManager updateManager = new UpdateManager(this, config.update_url, vString);
			updateManager.checkUpdate();
		}
	}
	
	
	public void login() {
		IcallUtils.hideSoftInput(this);

		phone = edit_phone.getText().toString();
		password = edit_password.getText().toString();

		// The phone number must be exactly 11 characters, with no other check here. The password
		// needs at least 6 characters.
		if (phone.length() != 11) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else if (password == null || password.equals("")||password.length()<6) {
			Toast.makeText(this, "请输入6到15位数据或者字母的密码", Toast.LENGTH_SHORT).show();
		} else {
			// The progress dialog is dismissed in both callbacks before the result is handled.
			dialog = ProgressDialog.show(this, "提示", "正在登录");
			
			AppAction app = new AppActionImpl(this);
			app.Login(phone, password, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					// code stays -1 when parsing fails, which falls to the default branch. uid
					// stays empty when data or data.uid is absent.
					int code = -1;
					String msg = "";
					String uid ="";
					try {
						code = response.getInt("code");
						msg = response.getString("msg");
						if(response.has("data")){
							JSONObject data = response.getJSONObject("data");
							if (data.has("uid")) {
								uid = data.getString("uid");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(dialog != null) dialog.dismiss();
					
					switch (code) {
					// Success: phone, password, uid and the login flag go into UserConfig and are
					// persisted. The activity then returns RESULT_OK to its caller.
					case 1:
						msg = "登录成功！";
						config.phone = phone;
						config.password = password;
						config.uid = uid;
						config.isLogin = true;
						config.saveUserConfig(LoginActivity.this);
						setResult(RESULT_OK);
						finish();
						break;
					// Code 3 opens registration, passing the entered phone and password in the
					// bundle.
					case 3:
						Bundle bundle = new Bundle();
						bundle.putString("phone", phone);
						bundle.putString("password", password);
						AppManager.getAppManager().startActivity(LoginActivity.this,
								Register2Activity.class, false, bundle);
						break;

					default:
						break;
					}
					// The toast shows for every code: the fixed success text on code 1, otherwise
					// the server's msg or an empty string.
					TUtils.showShort(getApplicationContext(), msg);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if(dialog != null) dialog.dismiss();
					// Separates a failed request on a working connection from having no network at
					// all.
					if (NetWorkUtils.isNetWorkAvailable(LoginActivity.this)) {
						TUtils.showShort(LoginActivity.this, "请求失败，请稍后再试");
					} else {
						TUtils.showShort(LoginActivity.this, "请求失败，请检查网络");
					}
				}
			});

		}
	}

	/**
	 * Lets other code, for example through instance, close the login screen with RESULT_OK.
	 */
	public void tofinish() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back finishes this screen and MainActivity if it exists, then System.exit(0) ends the
		// process. handled stays false for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if (MainActivity.instance() != null) {
				MainActivity.instance().finish();
			}
			System.exit(0);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	
	
	
}
