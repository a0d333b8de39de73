/*
 * Starts MainActivity twice with a stored login and an empty ContactDB, as two process starts
 * would. It checks that the contact named app_name plus 专线 then exists exactly once, with two
 * phone numbers. Device serves the contacts, the application is granted contacts read and write
 * permissions, and ContactDB's private static instance is set to null by reflection before each
 * start. lines counts the rows in the contacts view that carry that display name.
 */
package com.talsalia.mihutao.net;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.activity.MainActivity;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.fragment.Device;
import com.talsalia.mihutao.tools.ContactDB;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A start with a stored login runs PreLoading, which keeps the server's callback numbers as one contact. */
@RunWith(RobolectricTestRunner.class)
public class PreLoadingTest {

	@BeforeClass
	public static void server() {
		stub.Server.start();
	}

	/**
	 * The contacts view lists each name row written to data, so this counts how many times the
	 * contact was added.
	 */
	private static int lines(Application app) {
		try (Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
				ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] { app.getString(R.string.app_name) + "专线" }, null)) {
			return c.getCount();
		}
	}

	@Test
	public void storedLoginStartsAddTheCallbackContactOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Device.install();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
		stub.Server.user("17733000010", "pre1234");
		UserConfig config = UserConfig.instance();
		// Setting UserConfig directly stands for the stored login. hotline is emptied on each
		// round so the wait sees it filled again.
		config.isLogin = true;
		config.phone = "17733000010";
		config.password = "pre1234";
		Field contacts = ContactDB.class.getDeclaredField("instance");
		contacts.setAccessible(true);
		// The second start must find the contact made by the first and add no other.
		for (int start = 0; start < 2; start++) {
			contacts.set(null, null); // a new process has no ContactDB yet
			config.hotline = "";
			Robolectric.buildActivity(MainActivity.class).setup();
			Wait.idle(3800);
			assertTrue(Wait.until(() -> !config.hotline.isEmpty() && lines(app) > 0));
			Thread.sleep(1000); // the lookup and the insert run on a thread of PreLoading's own
		}
		// One contact remains. Its two phone_v2 rows, ordered by data1, hold the server's two
		// numbers, smaller first.
		assertEquals(1, lines(app));
		try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { "data1" },
				"mimetype=?", new String[] { "vnd.android.cursor.item/phone_v2" }, "data1")) {
			assertEquals(2, c.getCount());
			c.moveToFirst();
			assertEquals("075512345678", c.getString(0));
			c.moveToNext();
			assertEquals("075587654321", c.getString(0));
		}
	}
}
