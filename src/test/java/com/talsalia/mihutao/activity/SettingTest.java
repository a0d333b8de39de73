package com.talsalia.mihutao.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.entity.Configure;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.tools.MD5;
import com.talsalia.mihutao.tools.UploadUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static com.talsalia.mihutao.activity.LoginTest.phone;
import static com.talsalia.mihutao.activity.LoginTest.register;
import static com.talsalia.mihutao.activity.LoginTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings: shop token, Alipay binding, avatar choice and upload. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@BeforeClass
	public static void server() {
		stub.Server.start();
	}

	private static SettingActivity open(String phone) {
		register(phone, "shop123");
		UserConfig config = UserConfig.instance();
		config.phone = phone;
		config.password = "shop123";
		config.isLogin = true;
		config.token = "";
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(phone, ((TextView) a.findViewById(R.id.setting_phone)).getText().toString());
		return a;
	}

	@Test
	public void boundAlipayIsShownInSettings() {
		SettingActivity a = open(phone(21));
		TextView alipay = a.findViewById(R.id.text_alipay);
		assertTrue(Wait.until(() -> "未设置".equals(alipay.getText().toString())
				&& !UserConfig.instance().token.isEmpty()));

		a.findViewById(R.id.setting_alipay).performClick();
		Intent bind = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(BindAlipayActivity.class.getName(), bind.getComponent().getClassName());
		BindAlipayActivity b = Robolectric.buildActivity(BindAlipayActivity.class, bind).setup().get();
		type(b, R.id.bind_alipay, "pay@example.com");
		type(b, R.id.bind_name, "张三");
		b.findViewById(R.id.btn_commit).performClick();
		assertTrue(Wait.until(b::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());

		shadowOf(a).receiveResult(bind, Activity.RESULT_OK, null);
		assertTrue(Wait.until(() -> "pay@example.com".equals(alipay.getText().toString())));
		assertEquals("张三", UserConfig.instance().name);
	}

	@Test
	public void bindingNeedsAccountAndName() {
		UserConfig.instance().alipay = "";
		UserConfig.instance().name = "";
		BindAlipayActivity b = Robolectric.buildActivity(BindAlipayActivity.class).setup().get();
		type(b, R.id.bind_alipay, "pay@example.com");
		b.findViewById(R.id.btn_commit).performClick();
		assertEquals("支付宝账号和姓名不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(b.isFinishing());
	}

	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The avatar menu's gallery choice picks a picture, which goes to a 1:1 crop. */
	@Test
	public void galleryPictureIsCropped() {
		SettingActivity a = open(phone(22));
		a.findViewById(R.id.setting_up).performClick();
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择").performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file:///sdcard/DCIM/me.jpg")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("/sdcard/DCIM/me.jpg", crop.getData().getPath());
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		assertNotNull(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	/** SettingActivity uploads the crop from a fixed /mnt/sdcard path, so its request is sent here with a file of the test's. */
	@Test
	public void avatarUploadIsStored() throws Exception {
		register(phone(23), "head123");
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "header.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 0, 13, 10, (byte) 0xFF, (byte) 0xD9 });
		}
		AtomicReference<String> done = new AtomicReference<>();
		UploadUtil upload = UploadUtil.getInstance();
		upload.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
			@Override
			public void onUploadDone(int responseCode, String message) {
				done.set(message);
			}

			@Override
			public void onUploadProcess(int uploadSize) {
			}

			@Override
			public void initUpload(int fileSize) {
			}
		});
		Map<String, String> params = new HashMap<>();
		params.put("action", "FX_UPLOADUSER");
		params.put("phone", phone(23));
		params.put("agent_id", Configure.agent_id);
		params.put("code", MD5.toMD5(phone(23) + Configure.sign_key + Configure.agent_id));
		upload.uploadFile(file.getPath(), "usericon", "http://upload.example/icallApi.php", params);
		assertTrue(Wait.until(() -> done.get() != null));
		assertEquals(1, new JSONObject(done.get()).getInt("code"));
		List<Map<String, Object>> uploads = stub.Server.list("uploads");
		Map<String, Object> last = uploads.get(uploads.size() - 1);
		assertEquals(phone(23), last.get("phone"));
		assertEquals(10, ((Number) last.get("size")).intValue());
	}
}
