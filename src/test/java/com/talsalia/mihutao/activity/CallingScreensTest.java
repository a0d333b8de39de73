/*
 * Exercises the call-mode setting and the screens that lead to a call, under Robolectric with a
 * Server started once per class. Before each test, device() seeds one contact with two numbers and
 * two calls from one number no contact holds. Tests follow taps on rows and buttons to the intent
 * each starts, checking the target class and the phone and name extras. The mode chosen in
 * CallSetActivity persists and changes what a contact's number tap does. Other tests cover audio
 * mode around a call, paging of call bills, and the recommend, network and common screens.
 */
package com.talsalia.mihutao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsalia.mihutao.HuJiaoActivity;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.fragment.Device;
import com.talsalia.mihutao.fragment.HistoryFragment;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.tools.CallsLogUtils;
import com.talsalia.mihutao.tools.Contact;
import com.talsalia.mihutao.tools.ContactDB;
import com.talsalia.mihutao.ui.LoadListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Call settings and the screens around a call. */
@RunWith(RobolectricTestRunner.class)
public class CallingScreensTest {

	@BeforeClass
	public static void server() {
		stub.Server.start();
	}

	@Before
	public void device() {
		// Seeds the device before every test: one contact with two numbers, the first written with
		// dashes, and two calls from 02033334444 at different times; Device.load then reads them
		// into the app's lists.
		Device.install();
		Device.contact("1", "张三", "ZHANG 张 SAN 三", "139-0000-6001");
		Device.contact("1", "张三", "ZHANG 张 SAN 三", "13900006002");
		Device.call("02033334444", null, 1000L);
		Device.call("02033334444", null, 2000L);
		Device.load();
	}

	/**
	 * Checks the started intent's target class and its phone and name extras together.
	 */
	private static void assertStarts(Class<?> screen, String phone, String name, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(phone, intent.getStringExtra("phone"));
		assertEquals(name, intent.getStringExtra("name"));
	}

	@Test
	public void callModeChosenInCallSetDecidesWhatDialBackStarts() {
		CallSetActivity set = Robolectric.buildActivity(CallSetActivity.class).setup().get();
		ToggleButton back = set.findViewById(R.id.checked_1);
		ToggleButton direct = set.findViewById(R.id.checked_2);
		ToggleButton ask = set.findViewById(R.id.checked_3);
		// Call-back is checked by default. Choosing direct clears it, and the chosen button stops
		// taking clicks, so a second tap can't toggle it off.
		assertTrue(back.isChecked());
		direct.performClick();
		assertFalse(back.isChecked());
		assertFalse(direct.isClickable());

		// The contact list is the third element of getAllOb, and its first entry is the seeded
		// contact.
		Contact contact = ((List<Contact>) ContactDB.Instance().getAllOb()[2]).get(0);
		ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
				new Intent().putExtra(ContactDetailActivity.TAG, contact)).setup().get();
		assertEquals("张三", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());
		ListView phones = detail.findViewById(R.id.contact_phone);
		assertEquals(2, phones.getAdapter().getCount());
		// In direct mode a number tap hands that number to the system dialer.
		phones.performItemClick(phones.getChildAt(1), 1, 1);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900006002", dial.getDataString());

		ask.performClick();
		assertFalse(direct.isChecked());
		// In ask mode the tap opens a choice dialog and starts nothing until an item is picked.
		// Item 0 leads to OutCallActivity with the dashes of 139-0000-6001 removed.
		phones.performItemClick(phones.getChildAt(0), 0, 0);
		assertNull(shadowOf(detail).getNextStartedActivity());
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(0);
		assertStarts(OutCallActivity.class, "13900006001", "张三", shadowOf(detail).getNextStartedActivity());

		// A new CallSetActivity shows ask mode, so the choice was stored and not only kept in
		// memory.
		set = Robolectric.buildActivity(CallSetActivity.class).setup().get();
		assertTrue(((ToggleButton) set.findViewById(R.id.checked_3)).isChecked());
	}

	@Test
	public void historyDetailCallsAndAddsContact() {
		HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class,
				new Intent().putExtra("mContactBean", CallsLogUtils.instance().getCallsLogs().get(0))).setup().get();
		// With no contact for the number, the number itself stands as the name, and the two seeded
		// calls appear as two rows.
		assertEquals("02033334444", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
		assertEquals(2, ((ListView) detail.findViewById(R.id.detailList)).getAdapter().getCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.no_contact).getVisibility());
		// The add-contact button passes the number to the system insert-contact screen.
		detail.findViewById(R.id.add_new_contact).performClick();
		Intent add = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("02033334444", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		detail.findViewById(R.id.detail_call).performClick();
		assertStarts(OutCallActivity.class, "02033334444", "02033334444", shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void historyFragmentRowStartsCallbackScreen() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously, so its list can be looked up right away.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, HistoryFragment.Companion.newInstance()).commitNow();
		ListView history = host.findViewById(R.id.historyList);
		// An already-true condition just runs the main looper once, letting the list fill.
		Wait.until(() -> true);
		history.performItemClick(history.getChildAt(0), 0, 0);
		assertStarts(OutCallActivity.class, "02033334444", "02033334444", shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void hangUpPutsAudioBackInNormalMode() {
		stub.Server.user("17766000012", "call123");
		UserConfig.instance().phone = "17766000012";
		UserConfig.instance().sound = "http://app.example/sound/ringback.mp3";
		OutCallActivity call = Robolectric.buildActivity(OutCallActivity.class,
				new Intent().putExtra("phone", "02033334444")).setup().get();
		AudioManager audio = call.getSystemService(AudioManager.class);
		// Placing the call switches audio to communication mode asynchronously, so it is polled.
		// Hang-up must put normal mode back by the time the activity finishes.
		assertTrue(Wait.until(() -> audio.getMode() == AudioManager.MODE_IN_COMMUNICATION));
		call.findViewById(R.id.outcall_hangup).performClick();
		assertTrue(call.isFinishing());
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
	}

	@Test
	public void callBillsLoadNextPageAtListEnd() {
		stub.Server.user("17766000011", "bill123");
		UserConfig.instance().phone = "17766000011";
		AtomicInteger answered = new AtomicInteger();
		FragmentActivity context = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Eleven calls give eleven bills, one more than the first page. The numbers run from
		// 02030000000 up to 020300000010, since i = 10 appends two digits.
		for (int i = 0; i < 11; i++) {
			new AppActionImpl(context).OutGoingCall("0203000000" + i, r -> answered.incrementAndGet(), e -> { });
		}
		assertTrue(Wait.until(() -> answered.get() == 11));
		HuJiaoActivity bills = Robolectric.buildActivity(HuJiaoActivity.class).setup().get();
		LoadListView list = bills.findViewById(R.id.list_view);
		// The first page holds 10 bills.
		assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
		// Selecting the last row and then reporting an idle scroll is what requests the next page;
		// the looper run in between lets the selection take effect.
		list.setSelection(9);
		Wait.until(() -> true);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The 11th bill arrives with the second page.
		assertTrue(Wait.until(() -> list.getAdapter().getCount() == 11));
	}

	@Test
	public void recommendNetworkAndCommonScreens() {
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		// The first commit reveals a second panel, whose commit starts an SMS intent with a body
		// that begins with the recommend_info text.
		recommend.findViewById(R.id.recommend_commit).performClick();
		assertEquals(View.VISIBLE, recommend.findViewById(R.id.recommend_2).getVisibility());
		recommend.findViewById(R.id.recommend_commit2).performClick();
		Intent sms = shadowOf(recommend).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith(recommend.getString(R.string.recommend_info)));

		NetWorkActivity network = Robolectric.buildActivity(NetWorkActivity.class).setup().get();
		network.findViewById(R.id.network_set).performClick();
		// The network screen's button opens the system Wi-Fi settings.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(network).getNextStartedActivity().getAction());

		CommonActivity common = Robolectric.buildActivity(CommonActivity.class).setup().get();
		// CommonActivity shows this title, and its back button finishes it.
		assertEquals("联系人详情", ((TextView) common.findViewById(R.id.main_title)).getText().toString());
		common.findViewById(R.id.back_btn).performClick();
		assertTrue(common.isFinishing());
	}

	/** 从通讯录选择 picks a phone from the contacts; its number fills the friend's number. */
	@Test
	public void recommendTakesThePickedContactsNumber() {
		// Registers a contacts provider that answers every query with one row holding a number
		// column, built on an in-memory SQLite database since create(null) opens no file.
		ShadowContentResolver.registerProviderInternal("contacts", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return SQLiteDatabase.create(null).rawQuery("SELECT '13900006001' AS number", null);
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		recommend.findViewById(R.id.recommend_contact).performClick();
		Intent pick = shadowOf(recommend).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning the pick URI plus "/1" as the picked contact makes the screen query that
		// provider and put the number in the friend's phone field.
		shadowOf(recommend).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(pick.getData(), "1")));
		assertEquals("13900006001", ((TextView) recommend.findViewById(R.id.recommend_phone)).getText().toString());
	}
}
