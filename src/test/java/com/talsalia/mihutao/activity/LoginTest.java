/*
 * Drives login, registration and logout against the Server started once for the class, which keeps
 * accounts between tests. phone(n) builds fresh numbers, register() creates accounts through the
 * app's own request, and login() fills the form and waits for the reply toast. Tests then check
 * which screen follows, the extras it gets, and what UserConfig, AppSettings and the default
 * preferences store. One test swaps ApiManager's service for one where every request fails,
 * restoring it afterwards.
 */
package com.talsalia.mihutao.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.talsalia.mihutao.AppSettings;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.fragment.Device;
import com.talsalia.mihutao.http.ApiManager;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.tools.CallsLogUtils;
import com.talsalia.mihutao.tools.ContactDB;
import com.talsalia.mihutao.tools.ContactBean;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration and logout against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void server() {
		stub.Server.start();
	}

	/** Phones new to the server, which may outlive this run when another run holds its port. */
	private static final long RUN = System.currentTimeMillis() / 1000 % 10000;

	/**
	 * Builds an 11-digit number: 177, then RUN padded to four digits, then n padded to four. RUN
	 * 1234 and n 5 give 17712340005; an n above 9999 would lengthen it.
	 */
	static String phone(int n) {
		return String.format("177%04d%04d", RUN, n);
	}

	@Before
	public void noUpdatePending() {
		// Every test starts with the update flag off.
		UserConfig.instance().isupdate = false;
	}

	/** Registers phone/pwd on the server through the app's own REG call. */
	static void register(String phone, String pwd) {
		AtomicReference<JSONObject> reply = new AtomicReference<>();
		// The error callback is ignored, so a failed request shows up only as the wait timing out
		// and the assertion failing.
		new AppActionImpl(RuntimeEnvironment.getApplication()).Register(phone, pwd, reply::set, e -> { });
		assertTrue(Wait.until(() -> reply.get() != null));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The SMS code the replacement server got for this phone, once it has it. */
	static String smsCode(String phone) {
		// Polled because the app's SMS request reaches the Server asynchronously.
		assertTrue(Wait.until(() -> stub.Server.vcode(phone) != null));
		return stub.Server.vcode(phone);
	}

	/** Fills LoginActivity's form and taps login; waits for the server's answer. */
	public static LoginActivity login(String phone, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.edit_phone, phone);
		type(a, R.id.edit_password, pwd);
		// Clearing toasts first makes the wait below see this login's reply rather than one left
		// from an earlier test.
		ShadowToast.reset();
		a.findViewById(R.id.login_commit).performClick();
		assertTrue(Wait.until(() -> ShadowToast.getTextOfLatestToast() != null));
		return a;
	}

	@Test
	public void rightPasswordLogsInAndStores() {
		register(phone(1), "secret1");
		LoginActivity a = login(phone(1), "secret1");
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		// Clearing the flag and reloading from storage shows the login was persisted, not only
		// held in memory.
		UserConfig.instance().isLogin = false;
		UserConfig.instance().getUserConfig(a);
		assertTrue(UserConfig.instance().isLogin);
		assertEquals(phone(1), UserConfig.instance().phone);
		assertFalse(UserConfig.instance().uid.isEmpty());
	}

	@Test
	public void wrongPasswordStaysWithServerMessage() {
		register(phone(2), "secret1");
		LoginActivity a = login(phone(2), "secret9");
		assertFalse(a.isFinishing());
		assertFalse(UserConfig.instance().isLogin);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shortPhoneOrPasswordIsRefusedBeforeAsking() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A 10-digit phone and then a 5-character password are each refused by toast at once.
		type(a, R.id.edit_phone, "1775500000");
		type(a, R.id.edit_password, "secret1");
		a.findViewById(R.id.login_commit).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edit_phone, phone(3));
		type(a, R.id.edit_password, "12345");
		a.findViewById(R.id.login_commit).performClick();
		assertEquals("请输入6到15位数据或者字母的密码", ShadowToast.getTextOfLatestToast());
		// No dialog ever opened, so neither attempt got as far as sending.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Code 3 opens registration with phone and password; the account made there then logs in. */
	@Test
	public void unknownPhoneRegistersThenLogsIn() {
		// phone(4) was never registered, so the login opens Register2Activity carrying the typed
		// phone and password.
		LoginActivity a = login(phone(4), "newpass1");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Register2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(phone(4), next.getStringExtra("phone"));
		assertEquals("newpass1", next.getStringExtra("password"));

		Register2Activity r = Robolectric.buildActivity(Register2Activity.class, next).setup().get();
		assertEquals(phone(4), ((EditText) r.findViewById(R.id.register_phone)).getText().toString());
		r.findViewById(R.id.register_vrcode_btn).performClick();
		// Asking for a code disables the button.
		assertFalse(r.findViewById(R.id.register_vrcode_btn).isClickable());
		type(r, R.id.register_vrcode, smsCode(phone(4)));
		r.findViewById(R.id.register_next).performClick();
		assertTrue(Wait.until(r::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		// Finishing registration also stores the login in AppSettings.
		assertTrue(AppSettings.inst().isLogin());
		assertEquals(phone(4), AppSettings.inst().getPhone());

		assertTrue(login(phone(4), "newpass1").isFinishing());
		assertTrue(UserConfig.instance().isLogin);
	}

	/** The full form, as LoginActivity's register link opens it: code, password twice, invite code. */
	@Test
	public void registerLinkOpensFullFormWhoseAccountLogsIn() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.login_register).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		Register2Activity r = Robolectric.buildActivity(Register2Activity.class, next).setup().get();
		type(r, R.id.register_phone, phone(5));
		r.findViewById(R.id.register_vrcode_btn).performClick();
		type(r, R.id.register_pwd, "formpass1");
		type(r, R.id.register_repwd, "formpass2");
		// With a wrong code and mismatched passwords, the code error is reported first. The
		// password mismatch shows only once the code is right, and the form finishes only when
		// both are right.
		type(r, R.id.register_vrcode, "000000x");
		r.findViewById(R.id.register_btn).performClick();
		assertEquals(r.getString(R.string.text_vcode_error), ShadowToast.getTextOfLatestToast());
		type(r, R.id.register_vrcode, smsCode(phone(5)));
		r.findViewById(R.id.register_btn).performClick();
		assertEquals(r.getString(R.string.text_pwd_not), ShadowToast.getTextOfLatestToast());
		type(r, R.id.register_repwd, "formpass1");
		r.findViewById(R.id.register_btn).performClick();
		assertTrue(Wait.until(r::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());

		assertTrue(login(phone(5), "formpass1").isFinishing());
	}

	@Test
	public void registerWithoutSmsCodeAskedForIsRefused() {
		Register2Activity r = Robolectric.buildActivity(Register2Activity.class,
				new Intent().putExtra("phone", phone(9)).putExtra("password", "secret9")).setup().get();
		// No code was requested for phone(9), so any code is refused and the screen stays.
		type(r, R.id.register_vrcode, "vcode");
		r.findViewById(R.id.register_next).performClick();
		assertEquals(r.getString(R.string.text_vcode_error), ShadowToast.getTextOfLatestToast());
		assertFalse(r.isFinishing());
	}

	@Test
	public void passwordWithSpaceAndSignsLogsIn() {
		// The password contains a space, +, & and #, which change meaning in URL-encoded forms,
		// and the login reply must still carry code 1.
		register(phone(10), "my pass+1&2#");
		AtomicReference<JSONObject> reply = new AtomicReference<>();
		new AppActionImpl(RuntimeEnvironment.getApplication()).Login(phone(10), "my pass+1&2#", reply::set, e -> { });
		assertTrue(Wait.until(() -> reply.get() != null));
		assertEquals(1, reply.get().optInt("code"));
	}

	@Test
	public void termsLinkOpensProtocolPage() {
		Register2Activity r = Robolectric.buildActivity(Register2Activity.class,
				new Intent().putExtra("phone", phone(6))).setup().get();
		// The terms link opens WebActivity on an http URL.
		r.findViewById(R.id.register_protocol_info).performClick();
		Intent next = shadowOf(r).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("url").startsWith("http"));
	}

	/** Login2Activity's login leaves the MainActivity it opens logged in. */
	@Test
	public void login2LogsInAndOpensMain() {
		UserConfig.instance().isLogin = false;
		register(phone(7), "secret7");
		Login2Activity a = Robolectric.buildActivity(Login2Activity.class).setup().get();
		type(a, R.id.login_phone, phone(7));
		type(a, R.id.login_pwd, "secret7");
		a.findViewById(R.id.login).performClick();
		assertTrue(Wait.until(a::isFinishing));
		assertTrue(AppSettings.inst().isLogin());
		assertEquals(phone(7), AppSettings.inst().getPhone());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Advances the looper clock 4.1 s so MainActivity's welcome view hides. It must do so
		// without sending the user to another screen.
		Wait.idle(4100);
		assertEquals(View.GONE, main.findViewById(R.id.welcome).getVisibility());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** The server answers Login2Activity's login with an HTTP error: the loading dialog goes, a message shows. */
	@Test
	public void login2ServerErrorIsShown() throws Exception {
		Field service = ApiManager.class.getDeclaredField("apiService");
		service.setAccessible(true);
		// Keeps the real service so the finally block can put it back for the other tests.
		Object real = service.get(ApiManager.getInstance());
		// The interceptor answers every request itself with 503 and an empty body, without calling
		// chain.proceed, so the base URL below is never contacted.
		OkHttpClient failing = new OkHttpClient.Builder().addInterceptor(chain -> new okhttp3.Response.Builder()
				.request(chain.request()).protocol(Protocol.HTTP_1_1).code(503).message("Service Unavailable")
				.body(ResponseBody.create(null, "")).build()).build();
		// Callbacks are posted to the main looper, so they run when Wait.until idles it.
		service.set(ApiManager.getInstance(), new Retrofit.Builder().baseUrl("http://biz.callcenter.example/").client(failing)
				.callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
				.addConverterFactory(GsonConverterFactory.create()).build().create(ApiManager.ApiService.class));
		try {
			Login2Activity a = Robolectric.buildActivity(Login2Activity.class).setup().get();
			type(a, R.id.login_phone, phone(16));
			type(a, R.id.login_pwd, "secret16");
			a.findViewById(R.id.login).performClick();
			assertTrue(Wait.until(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast())));
			// The loading dialog opened by the tap must be dismissed on the error path.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(a.isFinishing());
		} finally {
			service.set(ApiManager.getInstance(), real);
		}
	}

	@Test
	public void grantedPermissionsLoadCallLogAndContacts() {
		Device.install();
		// Seeds one call and one contact for the same number, the contact's copy written with
		// dashes.
		Device.call("02087654321", "王五", 1L);
		Device.contact("7", "王五", "WANG 王 WU 五", "020-8765-4321");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Calls the permission result directly with request code 1 and empty arrays; with both
		// permissions granted, the activity loads the call log and contacts.
		a.onRequestPermissionsResult(1, new String[0], new int[0]);
		// Polls until the seeded call is in the call log and a contact search finds its number.
		assertTrue(Wait.until(() -> {
			for (ContactBean call : CallsLogUtils.instance().getCallsLogs()) {
				if ("02087654321".equals(call.contactNumber)) {
					return !ContactDB.Instance().searchList("02087654321").isEmpty();
				}
			}
			return false;
		}));
	}

	@Test
	public void moreMenuExitClearsStoredLogin() {
		UserConfig config = UserConfig.instance();
		config.isLogin = true;
		config.phone = phone(8);
		config.password = "secret8";
		// Saving the logged-in config lets MainActivity start logged in.
		config.saveUserConfig(RuntimeEnvironment.getApplication());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the welcome view's timer run out before the menu is used.
		Wait.idle(4100);
		main.findViewById(R.id.more_exit).performClick();
		// The confirm button is found by its text inside the dialog's view tree.
		SettingTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出登录").performClick();
		assertTrue(main.isFinishing());
		// The defaults given here are true and null, so these checks pass only when logout writes
		// false and an empty phone, not when it merely removes the keys.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main)
				.getBoolean(main.getString(R.string.icallstorage_login), true));
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(main)
				.getString(main.getString(R.string.icallstorage_pho), null));
	}
}
