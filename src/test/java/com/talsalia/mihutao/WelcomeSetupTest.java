/*
 * Checks where WelcomeActivity leads once its countdown ends, that leaving it with Back keeps it
 * from opening anything later, and that SetupActivity's two buttons start login and registration.
 * Tests flip the shared UserConfig login flag before each countdown and read the next started
 * intent.
 */
package com.talsalia.mihutao;

import android.content.Intent;

import com.talsalia.mihutao.activity.LoginActivity;
import com.talsalia.mihutao.activity.MainActivity;
import com.talsalia.mihutao.activity.Register2Activity;
import com.talsalia.mihutao.entity.UserConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** WelcomeActivity's countdown and SetupActivity's two choices. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeSetupTest {

	@BeforeClass
	public static void server() {
		stub.Server.start();
	}

	/**
	 * Builds a fresh WelcomeActivity, waits up to 10 s for it to finish on its own, and returns
	 * the class name of the screen it started.
	 */
	private static String countDown() {
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertTrue(Wait.until(a::isFinishing));
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void welcomeOpensLoginWhenLoggedOutAndMainWhenLoggedIn() {
		// The flag is read when the countdown ends, so setting it before each run selects the
		// target.
		UserConfig.instance().isLogin = false;
		assertEquals(LoginActivity.class.getName(), countDown());
		UserConfig.instance().isLogin = true;
		assertEquals(MainActivity.class.getName(), countDown());
	}

	/** Back before the countdown ends: the screen goes and opens nothing afterwards. */
	@Test
	public void welcomeLeftWithBackOpensNothing() throws InterruptedException {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		welcome.get().onBackPressed();
		welcome.pause().stop().destroy();
		// The real sleep lets wall-clock timing pass, and the idle then runs whatever was posted
		// to the main looper; after destroy none of it may start a screen.
		Thread.sleep(4500);
		Wait.idle(100);
		assertNull(shadowOf(welcome.get()).getNextStartedActivity());
	}

	@Test
	public void setupOpensLoginAndRegistration() {
		SetupActivity a = Robolectric.buildActivity(SetupActivity.class).setup().get();
		a.findViewById(R.id.login).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.register).performClick();
		Intent register = shadowOf(a).getNextStartedActivity();
		assertEquals(Register2Activity.class.getName(), register.getComponent().getClassName());
		// Building Register2Activity from that intent checks that it sets up without throwing.
		Robolectric.buildActivity(Register2Activity.class, register).setup();
	}
}
