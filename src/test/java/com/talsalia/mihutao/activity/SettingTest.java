/*
 * Tests cover SettingActivity and BindAlipayActivity. open() registers and logs in a user with an
 * empty token, and the settings screen fetches the token and binding state. Binding returns
 * RESULT_OK and refreshes what settings show. The avatar menu's gallery and camera choices lead to
 * crop and capture intents. Started intents come from Robolectric's shadow, and answers go back
 * through receiveResult or onRequestPermissionsResult.
 */
package com.talsalia.mihutao.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.entity.UserConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
		// The token is cleared so a non-empty token afterwards shows the settings screen fetched
		// one.
		config.token = "";
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(phone, ((TextView) a.findViewById(R.id.setting_phone)).getText().toString());
		return a;
	}

	@Test
	public void boundAlipayIsShownInSettings() {
		SettingActivity a = open(phone(21));
		TextView alipay = a.findViewById(R.id.text_alipay);
		// Waits until both the unbound-state text and the fetched token are there.
		assertTrue(Wait.until(() -> "未设置".equals(alipay.getText().toString())
				&& !UserConfig.instance().token.isEmpty()));

		a.findViewById(R.id.setting_alipay).performClick();
		// The binding screen is started for a result. Its intent builds BindAlipayActivity and
		// later carries the result back to the matching request.
		Intent bind = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(BindAlipayActivity.class.getName(), bind.getComponent().getClassName());
		BindAlipayActivity b = Robolectric.buildActivity(BindAlipayActivity.class, bind).setup().get();
		type(b, R.id.bind_alipay, "pay@example.com");
		type(b, R.id.bind_name, "张三");
		b.findViewById(R.id.btn_commit).performClick();
		assertTrue(Wait.until(b::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());

		// receiveResult routes RESULT_OK to the request made with this intent. The screen then
		// shows the bound account and stores the name.
		shadowOf(a).receiveResult(bind, Activity.RESULT_OK, null);
		assertTrue(Wait.until(() -> "pay@example.com".equals(alipay.getText().toString())));
		assertEquals("张三", UserConfig.instance().name);
	}

	@Test
	public void bindingNeedsAccountAndName() {
		// Clearing the stored account and name makes the binding screen start with empty fields.
		UserConfig.instance().alipay = "";
		UserConfig.instance().name = "";
		BindAlipayActivity b = Robolectric.buildActivity(BindAlipayActivity.class).setup().get();
		type(b, R.id.bind_alipay, "pay@example.com");
		// Only the account is typed, so the empty name is refused and the screen stays open.
		b.findViewById(R.id.btn_commit).performClick();
		assertEquals("支付宝账号和姓名不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(b.isFinishing());
	}

	/** Opens the avatar menu and picks one of its choices. */
	static void chooseAvatarSource(SettingActivity a, String choice) {
		// setting_up opens the avatar menu dialog.
		a.findViewById(R.id.setting_up).performClick();
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice).performClick();
	}

	/**
	 * Depth-first search from view; returns the first TextView whose text equals text, or null if
	 * none has it.
	 */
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
		chooseAvatarSource(a, "从相册选择");
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked picture comes back as the result's data URI.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file:///sdcard/DCIM/me.jpg")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		// The crop acts on the picked file's path, keeps aspectX at 1, and names an output URI.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("/sdcard/DCIM/me.jpg", crop.getData().getPath());
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		assertNotNull(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	@Test
	public void pictureWithoutExtensionIsNotCropped() {
		SettingActivity a = open(phone(23));
		chooseAvatarSource(a, "从相册选择");
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// A picked file with no extension starts no crop.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/me")));
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	/** The camera opens only once both rights it asked for are granted. */
	@Test
	public void cameraWaitsForGrantedRights() {
		SettingActivity a = open(phone(24));
		chooseAvatarSource(a, "拍照");
		shadowOf(a).getNextStartedActivityForResult(); // the request for the rights
		String[] asked = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// Request code 1 with both rights denied starts nothing.
		a.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		// Once both are granted, the capture intent is started.
		a.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(a).getNextStartedActivityForResult().intent.getAction());
	}
}
