/*
 * Shows the signed-in user's phone, expiry date, avatar and bound Alipay account, and lets the
 * user replace the avatar. On load, cached values are shown first; then loadLogin gets a fresh
 * token and chains loadAlipay to fill in the account label. Changing the avatar runs selectImg,
 * then the gallery or the camera (after a permission check), then onActivityResult, doChoose,
 * originalImage, startPhotoZoom and the system crop, and finally toUploadFile. UploadUtil
 * callbacks are passed as Messages to handler, which updates the UI. The camera output, crop
 * output, upload source and final preview all share one fixed file under /mnt/sdcard/data/.
 */
package com.talsalia.mihutao.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.YijianfankuiActivity;
import com.talsalia.mihutao.entity.Configure;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.net.AppAction;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.tools.CircleTransform;
import com.talsalia.mihutao.tools.MD5;
import com.talsalia.mihutao.tools.UploadUtil;
import com.talsalia.mihutao.tools.util;
import com.talsalia.mihutao.ui.MMAlert;
import com.talsalia.mihutao.xiaoxi.AXiaoXi;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as UploadUtil's listener in toUploadFile, so onUploadDone,
 * onUploadProcess and initUpload are called on this object.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
		ActivityCompat.OnRequestPermissionsResultCallback,
		UploadUtil.OnUploadProcessListener {

	private ImageView setting_back;
	/**
	 * Holds the "fx_UserInfo" preferences, where the avatar URL is read under the key config.phone
	 * + "headimgurl".
	 */
	private SharedPreferences mySharedPreferences;
	/**
	 * Created only when a crop result arrives, and dismissed in onUploadDone.
	 */
	private ProgressDialog dialog;
	private Context mContext;
	private RelativeLayout setting_up;
	private RelativeLayout setting_news;
	private RelativeLayout setting_alipay;
	private TextView text_alipay;
	private RelativeLayout setting_help, setting_fankui;
	private UserConfig config;
	private ImageView setting_logo;
	private TextView setting_phone, setting_date;

	public static final int GETNAME = 1000;
	/**
	 * Shared file name under /mnt/sdcard/data/, used as the camera output, the crop output, the
	 * upload source and the preview image after a successful upload.
	 */
	private static final String FILE_NAME = "header.jpg";

	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件响应
	/**
	 * Has the same value, 3, as the literal case 3 in handler.
	 */
	public static final int TO_SELECT_PHOTO = 3;

	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	/**
	 * Request codes for the gallery pick and the camera capture, routed in onActivityResult to
	 * doChoose with isGallery true or false.
	 */
	public static final int GETICON_LOCAL = 800;
	public static final int GETICON_CAMERA = 801;

	/**
	 * Request code for the system crop; its OK result starts the upload.
	 */
	public static final int CUT_PIC = 999;

	@Override
	public void initVariables() {
		super.initVariables();
		mAllowFullScreen = false;
		config = UserConfig.instance();
		mySharedPreferences = getSharedPreferences("fx_UserInfo", Context.MODE_PRIVATE);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.setting);
		mContext = this;
		text_alipay = (TextView) getView(R.id.text_alipay);
		setting_phone = (TextView) getView(R.id.setting_phone);
		setting_date = (TextView) getView(R.id.setting_date);
		setting_logo = (ImageView) getView(R.id.setting_logo);
		setting_help = (RelativeLayout) getView(R.id.setting_help);
		setting_help.setOnClickListener(this);
		setting_fankui = (RelativeLayout) getView(R.id.setting_fankui);
		setting_fankui.setOnClickListener(this);
		setting_back = (ImageView) getView(R.id.setting_back);
		setting_back.setOnClickListener(this);
		setting_up = (RelativeLayout) getView(R.id.setting_up);
		setting_up.setOnClickListener(this);
		setting_alipay = (RelativeLayout) getView(R.id.setting_alipay);
		setting_alipay.setOnClickListener(this);
		setting_news = (RelativeLayout) getView(R.id.setting_news);
		setting_news.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		setting_phone.setText(config.phone);
		setting_date.setText(config.validate+" 到期");
		// A stored URL is loaded only if one exists. NO_CACHE makes Picasso skip its memory cache,
		// so a new image at the same URL is fetched again, and a failed load falls back to the
		// default avatar.
		if(!util.isNull(mySharedPreferences.getString(config.phone + "headimgurl",""))){
			Picasso.with(this)
			.load(mySharedPreferences.getString(config.phone + "headimgurl",""))
			.error(R.drawable.avatar_default)
			.memoryPolicy(MemoryPolicy.NO_CACHE)
			.transform(new CircleTransform()).into(setting_logo);
		}
	
		// Runs after the cached fields are set, so the Alipay label refreshes once the network
		// replies.
		loadLogin();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			// Returns RESULT_OK to the caller even though nothing is passed back.
			setResult(RESULT_OK);
			finish();
			break;
		
		case R.id.setting_up:
			selectImg();
			break;
		case R.id.setting_alipay:
			Intent intent = new Intent(this,
					BindAlipayActivity.class);
			// Request code 100 is handled in onActivityResult, which reruns loadLogin and so
			// refreshes the Alipay label after binding returns OK.
			startActivityForResult(intent, 100);
			break;
		case R.id.setting_news:
			AppManager.getAppManager().startActivity(this, AXiaoXi.class);
			break;
		case R.id.setting_help:
			AppManager.getAppManager().startActivity(this, HelpActivity.class);
			break;
		case R.id.setting_fankui:
			AppManager.getAppManager().startActivity(this,
					YijianfankuiActivity.class);
			break;
		}
	}

	/**
	 * Logs in with the stored phone and password. Only a response that has a "token" key stores
	 * the token in config and chains loadAlipay, so the Alipay query always follows a fresh token.
	 * A response without a token, a parse error or a network error is dropped, and the label keeps
	 * its previous text.
	 */
	private void loadLogin() {
		AppAction app = new AppActionImpl(this);
		
		app.loginShop(config.phone, config.password,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						Log.e("jeter", arg0.toString());
						try {
							if(arg0.has("token")){
								config.token=arg0.getString("token");
								loadAlipay();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
	}
	/**
	 * Only a response with code 1 is used: info.alipay and info.real_name are copied into config,
	 * and the label shows the account or "未设置" when util.isNull says it is empty. Any other code,
	 * or a missing key, leaves the label unchanged.
	 */
	private void loadAlipay() {
		AppAction app = new AppActionImpl(this);
		
		app.getAlipay(
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						try {
							if(arg0.getInt("code")==1){
								JSONObject jo=arg0.getJSONObject("info");
								config.alipay=jo.getString("alipay");
								config.name=jo.getString("real_name");
								if (!util.isNull(config.alipay)) {
									text_alipay.setText(config.alipay);
								}else {
									text_alipay.setText("未设置");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
	}

	private void selectImg() {
		MMAlert.showAlert(this, "", getResources().getStringArray(
				R.array.camer_item), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// Index 0 means the gallery and index 1 the camera, so the order of
						// R.array.camer_item must match.
						switch (whichButton) {
						case 0:
							getImageFromGallery();
							break;
						case 1:
							getImageFromCamera();
							break;
						}
					}
				});
	}

	private void getImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, GETICON_LOCAL);
	}

	/**
	 * The camera is opened only from onRequestPermissionsResult, and request code 1 ties the two
	 * together.
	 */
	private void getImageFromCamera() {
		// 1.获得照相的权限
		ActivityCompat
				.requestPermissions(
						this,
						new String[] { Manifest.permission.CAMERA,
								Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both permissions must be granted, in the order they were requested. A cancelled request
		// gives fewer than 2 results and returns silently.
		if (requestCode != 1 || grantResults.length < 2
				|| grantResults[0] != PackageManager.PERMISSION_GRANTED
				|| grantResults[1] != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// 2.执行拍照
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The camera writes the full image to the shared file, so its result intent may carry no
		// data; doChoose handles that case.
		File out = new File("/mnt/sdcard/data/", FILE_NAME);
		Uri uri = Uri.fromFile(out);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, GETICON_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result skips all routing and only reaches super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				loadLogin();
				break;
			case GETICON_LOCAL:
				doChoose(true, data);
				break;
			case GETICON_CAMERA:
				doChoose(false, data);
				break;
			// 调用系统裁剪后保存并上传图片
			case CUT_PIC:
				Log.e("jeter", "11111111111111111111111111111");
				if (resultCode == RESULT_OK) {
					// The progress dialog is shown before the upload starts and is dismissed by
					// onUploadDone.
					dialog = ProgressDialog.show(this, "提示", "正在上传");
					dialog.show();
					toUploadFile();
				}
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A gallery result always goes through its Intent data. A camera result with a null intent
	 * reads the shared file instead. For "/mnt/sdcard/data/header.jpg" the first "." is in the
	 * file name, so sh is ".jpg" and goes through util.isPic.
	 */
	private void doChoose(boolean isGallery, Intent intent) {
		if (isGallery) {
			originalImage(intent);
		} else {
			if (intent != null) {
				originalImage(intent);
			} else {
				String fileName = "/mnt/sdcard/data/" + FILE_NAME;
				String sh = fileName.substring(fileName.indexOf("."),
						fileName.length());
				if (util.isPic(sh)) {
					startPhotoZoom(Uri.fromFile(new File(fileName)));
				}
			}
		}
	}

	/**
	 * A URI with an authority is resolved to a path through the "_data" column; a URI without one
	 * uses getPath directly. A null cursor, an empty cursor or a path with no dot returns without
	 * cropping. The extension comes from the last dot, so "/x/a.b.png" gives ".png".
	 */
	private void originalImage(Intent intent) {
		Uri uri = intent.getData();
		// 有authority时通过ContentResolver查询文件路径
		if (!TextUtils.isEmpty(uri.getAuthority())) {
			Cursor cursor = getContentResolver().query(uri,
					new String[] { "_data" }, null, null, null);
			if (null == cursor) {
				return;
			}
			String path = cursor.moveToFirst() ? cursor.getString(cursor
					.getColumnIndex("_data")) : null;
			cursor.close();
			if (path == null || path.lastIndexOf(".") < 0) {
				return;
			}
			String sh = path.substring(path.lastIndexOf("."), path.length());
			if (util.isPic(sh)) {
				startPhotoZoom(Uri.fromFile(new File(path)));
			}
		} else {
			String path = uri.getPath();
			if (path == null || path.lastIndexOf(".") < 0) {
				return;
			}
			String sh = path.substring(path.lastIndexOf("."), path.length());
			if (util.isPic(sh)) {
				startPhotoZoom(uri);
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		// 打开一个Media.EXTERNAL_CONTENT_URI(外储对应的Uri)文件，并请求一个已选定的
		// 系统应用或者用户选中的应用程序执行此项活动
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks for a 1:1 crop scaled to 200x200, written to the shared file and returned under
		// CUT_PIC.
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX，aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// outputX/outputY是裁剪图片宽高（截图）
		// 设置是否返回数据（true会返回bitmap数据）
		intent.putExtra("return-data", true);
		intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File("/mnt/sdcard/data/", FILE_NAME)));
		startActivityForResult(intent, CUT_PIC);
	}

	private void toUploadFile() {
		String agent_id = Configure.agent_id;
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "FX_UPLOADUSER");
		params.put("phone", config.phone);
		params.put("agent_id", agent_id);
		// The signature is the MD5 of phone + sign_key + agent_id, in that order; changing the
		// order or any part changes the code value.
		params.put("code", MD5.toMD5(config.phone + Configure.sign_key + agent_id));
		uploadUtil.uploadFile("/mnt/sdcard/data/" + FILE_NAME, "usericon",
				"http://upload.example/icallApi.php", params);
	}

	/**
	 * Built with no Looper argument while the activity is constructed, so messages run on the
	 * thread that created the activity, where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 888:
				setResult(RESULT_OK);
				finish();
				break;
			case TO_UPLOAD_FILE:
				break;
			case UPLOAD_FILE_DONE:
				int code = msg.arg1;
				String result = "响应码：" + code + "\n响应信息：" + msg.obj + "\n耗时："
						+ UploadUtil.getRequestTime() + "秒";
				// msg.obj is the server reply, which should be JSON with "code" and "msg". Code 1
				// shows the local shared file as the new round avatar; any other code shows the
				// server's msg. A parse failure, including a null body, shows the network-failure
				// toast.
				String re = (String) msg.obj;
				try {
					JSONObject jo = new JSONObject(re);
					int c=jo.getInt("code");
					String m=jo.getString("msg");
					if(c==1){
						Log.e("jeter","---------上传成功");
						Picasso.with(SettingActivity.this).load(new File("/mnt/sdcard/data/",FILE_NAME)).error(R.drawable.logo)
						.memoryPolicy(MemoryPolicy.NO_CACHE)
						.transform(new CircleTransform()).into(setting_logo);
					}else{
						Toast.makeText(getApplicationContext(), m, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				break;
			case UPLOAD_INIT_PROCESS:
				break;
			case UPLOAD_IN_PROCESS:
				break;
			// Any what value not listed above is reported as a failed upload.
			default:
				Toast.makeText(getApplicationContext(),
						 "上传失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Relies on the dialog made in the CUT_PIC branch, which always runs before toUploadFile.
		dialog.dismiss();

		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);
	}

}
