/*
 * Runs DialerFragment inside MainActivity against stub.Server, with three contacts added to Device
 * before each test. open logs in with the test's own phone number and runs Device.load, and only
 * then builds the activity and adds the fragment, so the fragment starts with that data. The tests
 * cover keypad search and the call through OutCallActivity, deleting a history row by swiping, and
 * the ad pager's timer, both while the fragment is shown and after it is removed. touch is also
 * used by ContactFragmentTest.
 */
package com.talsalia.mihutao.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.activity.MainActivity;
import com.talsalia.mihutao.activity.MainShellTest;
import com.talsalia.mihutao.activity.OutCallActivity;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.tools.CallsLogUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The dialer page in MainActivity: search as you type, the callback call, the call history. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {
	private MainActivity main;
	private DialerFragment dialer;
	private View page;

	/**
	 * Started once for the class, before any test logs in.
	 */
	@BeforeClass
	public static void server() {
		stub.Server.start();
	}

	@Before
	public void device() {
		Device.install();
		// The first contact's number contains dashes, yet it must still match typed digits and be
		// called without them.
		Device.contact("1", "张三", "ZHANG 张 SAN 三", "139-0000-6001");
		Device.contact("2", "李四", "LI 李 SI 四", "13800006002");
		Device.contact("3", "Alice", "Alice", "13900006003");
	}

	/**
	 * Login and Device.load come before the activity is built, so the session, the contacts and
	 * the call log are already in place.
	 */
	private void open(String phone) {
		MainShellTest.login(phone);
		Device.load();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		dialer = new DialerFragment();
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialer).commitNow();
		page = dialer.getView();
		Wait.until(() -> true);
	}

	private String row(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void typedDigitsFindContactAndTapCallsBackThroughServer() {
		open("17766000001");
		// The expected text 3900006 shows that each Digit00 press adds a single 0 here.
		for (int key : new int[] { R.id.Digit3, R.id.Digit9, R.id.Digit00, R.id.Digit00, R.id.Digit00, R.id.Digit00, R.id.Digit6 }) {
			page.findViewById(key).performClick();
		}
		assertEquals("3900006", ((TextView) page.findViewById(R.id.dialerText)).getText().toString());
		ListView matches = page.findViewById(R.id.dialerList);
		Wait.until(() -> true);
		assertEquals(View.VISIBLE, matches.getVisibility());
		// 3900006 appears in both 139-0000-6001 (once the dashes are ignored) and 13900006003, so
		// two contacts match.
		assertEquals(2, matches.getAdapter().getCount());
		page.findViewById(R.id.Digit00).performClick();
		page.findViewById(R.id.Digit00).performClick();
		page.findViewById(R.id.Digit1).performClick();
		Wait.until(() -> true);
		// Adding 0, 0 and 1 makes 3900006001, which only the first contact's number contains.
		assertEquals(1, matches.getAdapter().getCount());
		assertEquals("张三", row(matches, 0, R.id.contact_name));
		// The call button passes the typed digits, not the matched contact's full number.
		page.findViewById(R.id.dialer_call).performClick();
		assertEquals("3900006001", shadowOf(main).getNextStartedActivity().getStringExtra("phone"));

		// Tapping the matched row calls that contact instead, with its number reduced to digits.
		matches.performItemClick(matches.getChildAt(0), 0, 0);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(OutCallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("张三", call.getStringExtra("name"));
		assertEquals("13900006001", call.getStringExtra("phone"));

		// Starting OutCallActivity must write the call to the device log and ask the server for
		// the callback. The state text and the server's calls list confirm both.
		OutCallActivity out = Robolectric.buildActivity(OutCallActivity.class, call).setup().get();
		assertEquals(1, Device.calls("13900006001"));
		TextView state = out.findViewById(R.id.call_state);
		assertTrue(Wait.until(() -> state.getText().toString().contains("回拨")));
		boolean recorded = false;
		for (Map<String, Object> c : stub.Server.list("calls")) {
			recorded |= "17766000001".equals(c.get("caller")) && "13900006001".equals(c.get("called"));
		}
		assertTrue(recorded);
		// After 8000 ms idle, the activity must have finished by itself.
		Wait.idle(8000);
		assertTrue(out.isFinishing());
	}

	@Test
	public void historyRowDeletedBySwipe() {
		// Both calls are added before open so that Device.load reads them. The row dated 2000 must
		// be listed before the one dated 1000.
		Device.call("13800006002", "李四", 2000L);
		Device.call("02011112222", null, 1000L);
		open("17766000002");
		ListView history = page.findViewById(R.id.historyList);
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("李四", row(history, 0, R.id.history_name));
		assertEquals("02011112222", row(history, 1, R.id.history_name));

		// The row's second child is its swipe menu, and that menu's first button deletes the row.
		ViewGroup line = (ViewGroup) history.getChildAt(0);
		swipeLeft(history, line);
		((ViewGroup) line.getChildAt(1)).getChildAt(0).performClick();
		Wait.until(() -> true);
		// The delete must reach the device call log, the adapter and CallsLogUtils, leaving only
		// the other number.
		assertEquals(0, Device.calls("13800006002"));
		assertEquals(1, Device.calls("02011112222"));
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("02011112222", CallsLogUtils.instance().getCallsLogs().get(0).contactNumber);
		assertEquals(View.GONE, page.findViewById(R.id.dialer_num).getVisibility());
	}

	@Test
	public void adsTurnOnePageAtATimeAfterAnotherFlash() {
		open("17766000003");
		ViewPager ads = page.findViewById(R.id.viewpager);
		assertTrue(Wait.until(() -> ads.getAdapter() != null));
		// txt is cleared so the wait below sees when flash has fetched the config again.
		UserConfig.instance().txt = null;
		dialer.flash();
		assertTrue(Wait.until(() -> UserConfig.instance().txt != null));
		// The expected page wraps to 0 after the last one. After one TIME interval, the pager must
		// have moved exactly one step.
		int next = (ads.getCurrentItem() + 1) % ads.getAdapter().getCount();
		Wait.idle(DialerFragment.TIME);
		assertEquals(next, ads.getCurrentItem());
	}

	@Test
	public void adsStopWhenDialerIsRemoved() {
		open("17766000004");
		ViewPager ads = page.findViewById(R.id.viewpager);
		assertTrue(Wait.until(() -> ads.getAdapter() != null));
		int shown = ads.getCurrentItem();
		// Once the fragment is removed, the pager must not move for a full interval.
		main.getSupportFragmentManager().beginTransaction().remove(dialer).commitNow();
		Wait.idle(DialerFragment.TIME);
		assertEquals(shown, ads.getCurrentItem());
	}

	/**
	 * Builds a single-pointer event in the view's own coordinates, with down time and event time
	 * both set to now, dispatches it and recycles it.
	 */
	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Drags the row leftwards across the list, which opens its swipe menu. */
	public static void swipeLeft(View list, View row) {
		// y is the row's vertical middle in list coordinates. The drag goes from x 300 to 100 in
		// two moves and lifts at 100.
		float y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_MOVE, 100, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
	}
}
