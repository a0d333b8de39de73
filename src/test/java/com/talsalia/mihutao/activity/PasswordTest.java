/*
 * Tests cover ForgetActivity, which requests an SMS code and then shows the registered password,
 * and RetakePwdActivity, which changes the password. They use LoginTest's helpers and stub.Server.
 * Each test takes its own phone(n), so a user registered in one test cannot change another's
 * result.
 */
package com.talsalia.mihutao.activity;

import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.tools.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.talsalia.mihutao.activity.LoginTest.login;
import static com.talsalia.mihutao.activity.LoginTest.phone;
import static com.talsalia.mihutao.activity.LoginTest.register;
import static com.talsalia.mihutao.activity.LoginTest.smsCode;
import static com.talsalia.mihutao.activity.LoginTest.type;
import static org.junit.Assert.*;

/** Forgotten and changed passwords against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@BeforeClass
	public static void server() {
		stub.Server.start();
	}

	@Test
	public void forgottenPasswordIsShownAfterSmsCode() {
		register(phone(11), "lost123");
		ForgetActivity a = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(a, R.id.edit_phone, phone(11));
		a.findViewById(R.id.login_code).performClick();
		// The code button turns unclickable as soon as the code is asked for.
		assertFalse(a.findViewById(R.id.login_code).isClickable());
		// A toast shows the request was answered, so smsCode can then be read for this phone.
		assertTrue(Wait.until(() -> ShadowToast.getTextOfLatestToast() != null));
		type(a, R.id.edit_code, smsCode(phone(11)));
		a.findViewById(R.id.login_new).performClick();
		// The toast shows the password registered above, lost123.
		assertTrue(Wait.until(() -> "你的密码是：lost123".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		ForgetActivity a = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(a, R.id.edit_phone, phone(12));
		a.findViewById(R.id.login_code).performClick();
		// The "x" prefix makes the typed code differ from the one stored under "vcode", even when
		// that stored value is empty.
		type(a, R.id.edit_code, "x" + SPUtils.get(a, "vcode", ""));
		a.findViewById(R.id.login_new).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
	}

	/** With no code asked for, the text "vcode" is no code either. */
	@Test
	public void noSmsCodeAskedForIsRefused() {
		ForgetActivity a = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(a, R.id.edit_phone, phone(14));
		// The key name "vcode" is typed as the code to show it is not accepted in place of a real
		// one.
		type(a, R.id.edit_code, "vcode");
		a.findViewById(R.id.login_new).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void codeButtonComesBackAfterLeavingTheScreen() {
		ActivityController<ForgetActivity> c = Robolectric.buildActivity(ForgetActivity.class).setup();
		TextView button = c.get().findViewById(R.id.login_code);
		type(c.get(), R.id.edit_phone, phone(15));
		button.performClick();
		// Leaving and returning must not leave the button stuck. After 121 seconds it is clickable
		// again with its first text.
		c.pause().stop().restart().start().resume();
		Wait.idle(121000);
		assertTrue(button.isClickable());
		assertEquals("获取验证码", button.getText().toString());
	}

	@Test
	public void changedPasswordLogsIn() {
		register(phone(13), "old1234");
		UserConfig config = UserConfig.instance();
		config.phone = phone(13);
		config.password = "old1234";
		config.isLogin = true;
		RetakePwdActivity a = Robolectric.buildActivity(RetakePwdActivity.class).setup().get();
		type(a, R.id.et_old_pwd, "old1234");
		type(a, R.id.et_new_pwd, "new1234");
		a.findViewById(R.id.retake_commit).performClick();
		// The app stores the new password in UserConfig once the server accepts it.
		assertTrue(Wait.until(() -> "new1234".equals(config.password)));
		// isLogin is cleared so login() goes through the login screen. The new password finishes
		// it; the old one leaves it open.
		config.isLogin = false;
		assertTrue(login(phone(13), "new1234").isFinishing());
		assertFalse(login(phone(13), "old1234").isFinishing());
	}

	@Test
	public void wrongOldOrShortNewPasswordIsRefused() {
		// Both refusals are asserted right after the click without waiting, so each check happens
		// on the click itself.
		UserConfig.instance().password = "old1234";
		RetakePwdActivity a = Robolectric.buildActivity(RetakePwdActivity.class).setup().get();
		type(a, R.id.et_old_pwd, "old9999");
		type(a, R.id.et_new_pwd, "new1234");
		a.findViewById(R.id.retake_commit).performClick();
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_old_pwd, "old1234");
		// "n123" is four characters, under the six the toast asks for.
		type(a, R.id.et_new_pwd, "n123");
		a.findViewById(R.id.retake_commit).performClick();
		assertEquals("请输入6-15位数字或者字母的密码", ShadowToast.getTextOfLatestToast());
	}
}
