package com.talsalia.mihutao.net;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.activity.LoginActivity;
import com.talsalia.mihutao.activity.MainActivity;
import com.talsalia.mihutao.entity.UserConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** After login MainActivity runs PreLoading, which leaves hotline, ringback file, update flag and callback contact; then the update check offers the new version. */
@RunWith(RobolectricTestRunner.class)
public class PreLoadingTest {

	@BeforeClass
	public static void server() {
		stub.Server.start();
	}

	private static List<String> contactData(Application app) {
		List<String> values = new ArrayList<>();
		for (ShadowContentResolver.InsertStatement s : shadowOf(app.getContentResolver()).getInsertStatements()) {
			if (s.getUri().toString().equals("content://com.android.contacts/data")) {
				values.add(s.getContentValues().getAsString("data2") + "|" + s.getContentValues().getAsString("data1"));
			}
		}
		return values;
	}

	@Test
	public void preLoadingAfterLoginStoresWhatTheServerHands() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
		UserConfig config = UserConfig.instance();
		config.isLogin = false;
		config.hotline = "";
		config.isupdate = false;
		config.update_url = "";
		File ringback = new File(Environment.getExternalStorageDirectory(), "data/ringback.mp3");
		ringback.delete();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int i = 0; i < 20 && shadowOf(main).peekNextStartedActivityForResult() == null; i++) {
			Wait.idle(500);
		}
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		stub.Server.user("17733000010", "pre1234");
		config.phone = "17733000010";
		config.password = "pre1234";
		config.isLogin = true;
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
		Wait.idle(3000);

		assertTrue(Wait.until(() -> "4008001234".equals(config.hotline) && config.isupdate && ringback.length() > 0
				&& contactData(app).size() == 3));
		assertEquals("http://app.example/download/app.apk", config.update_url);
		String line = app.getString(R.string.app_name) + "专线";
		assertTrue(contactData(app).contains(line + "|null"));
		assertTrue(contactData(app).contains("2|075512345678"));
		assertTrue(contactData(app).contains("2|075587654321"));
		Wait.idle(2000);
		assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
