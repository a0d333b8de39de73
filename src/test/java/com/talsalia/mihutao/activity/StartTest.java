/*
 * Tests cover MainActivity's splash countdown. Its text steps down once a second from "3s" to
 * "0s". At "0s" a logged-out user gets LoginActivity started for a result with request code 100
 * and the welcome overlay stays. A logged-in user gets the overlay hidden and no screen started.
 * Pausing and resuming must keep a single countdown, and destroying the activity must stop it.
 */
package com.talsalia.mihutao.activity;

import android.view.View;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.entity.UserConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start: the splash counts down, then login is asked for or the overlay goes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() {
		stub.Server.start();
	}

	@Test
	public void loggedOutCountdownOpensLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView time = main.findViewById(R.id.tv_time);
		Wait.idle(700);
		// Times add up: 700 ms shows "3s", 1800 ms "2s" with no login yet, and 4000 ms "0s" with
		// the login screen started.
		assertEquals("3s", time.getText().toString());
		Wait.idle(1100);
		assertEquals("2s", time.getText().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
		Wait.idle(2200);
		assertEquals("0s", time.getText().toString());
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(100, login.requestCode);
		// The overlay stays visible behind the login screen.
		assertEquals(View.VISIBLE, main.findViewById(R.id.welcome).getVisibility());
	}

	@Test
	public void loggedInHidesOverlay() {
		UserConfig config = UserConfig.instance();
		config.isLogin = true;
		config.phone = "13800000001";
		config.password = "123456";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 4100 ms is past the end of the countdown.
		Wait.idle(4100);
		assertEquals(View.GONE, main.findViewById(R.id.welcome).getVisibility());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Leaving and coming back during the countdown keeps one countdown: same pace, one login screen. */
	@Test
	public void resumeDuringCountdownKeepsOneCountdown() {
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
		TextView time = start.get().findViewById(R.id.tv_time);
		Wait.idle(700);
		// Paused and resumed at 700 ms, the text still reads "2s" at 1800 ms as without the pause,
		// so no second countdown speeds the ticks.
		start.pause().resume();
		Wait.idle(1100);
		assertEquals("2s", time.getText().toString());
		Wait.idle(3000);
		assertEquals("0s", time.getText().toString());
		// Exactly one login screen is started: the second read finds none.
		assertNotNull(shadowOf(start.get()).getNextStartedActivityForResult());
		assertNull(shadowOf(start.get()).getNextStartedActivityForResult());
	}

	/** Destroyed during the countdown, as on rotation: none of its ticks run afterwards. */
	@Test
	public void destroyedDuringCountdownRunsNothingMore() {
		ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
		// Destroyed right after setup. The text staying "" shows not even the first tick ran.
		start.pause().stop().destroy();
		Wait.idle(5000);
		assertEquals("", ((TextView) start.get().findViewById(R.id.tv_time)).getText().toString());
		assertNull(shadowOf(start.get()).getNextStartedActivityForResult());
	}
}
