package com.talsalia.mihutao.net;

import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.entity.BlanceResponse;
import com.talsalia.mihutao.entity.Configure;
import com.talsalia.mihutao.entity.LoginResponse;
import com.talsalia.mihutao.entity.RegisterResponse;
import com.talsalia.mihutao.entity.ShopResponse;
import com.talsalia.mihutao.entity.ShopUserResponse;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.http.ApiManager;
import com.talsalia.mihutao.tools.DigitalFor32;
import com.talsalia.mihutao.tools.HttpUtils;
import com.talsalia.mihutao.tools.MD5;
import com.talsalia.mihutao.tools.UploadUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.*;

/** Each kind of call the app makes, through its own classes, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	@BeforeClass
	public static void server() {
		stub.Server.start();
	}

	private static String sign(String phone) {
		return MD5.toMD5(phone + Configure.sign_key + Configure.agent_id);
	}

	private static JSONObject login(String phone, String pwd) {
		AtomicReference<JSONObject> reply = new AtomicReference<>();
		new AppActionImpl(RuntimeEnvironment.getApplication()).Login(phone, pwd, reply::set, e -> { });
		assertTrue(Wait.until(() -> reply.get() != null));
		return reply.get();
	}

	@SuppressWarnings("unchecked")
	private static <T> T call(Call<T> call) {
		AtomicReference<Object> result = new AtomicReference<>();
		call.enqueue(new Callback<T>() {
			@Override
			public void onResponse(Call<T> c, Response<T> response) {
				result.set(response.body());
			}

			@Override
			public void onFailure(Call<T> c, Throwable t) {
				result.set(t);
			}
		});
		assertTrue(Wait.until(() -> result.get() != null));
		if (result.get() instanceof Throwable) throw new AssertionError((Throwable) result.get());
		return (T) result.get();
	}

	@Test
	public void volleyLoginTakesTheRightPasswordOnly() throws Exception {
		String uid = (String) stub.Server.user("17733000001", "right123").get("uid");
		JSONObject ok = login("17733000001", "right123");
		assertEquals(1, ok.getInt("code"));
		assertEquals(uid, ok.getJSONObject("data").getString("uid"));
		assertEquals(2, login("17733000001", "wrong123").getInt("code"));
		assertEquals(3, login("17733000002", "right123").getInt("code"));
	}

	@Test
	public void httpUtilsSendsGetAndPostAndGivesNullOnFailure() throws Exception {
		String phone = "17733000003";
		HttpUtils http = new HttpUtils();
		String[] keys = {"action", "phone", "agent_id", "code", "contents"};
		String re = http.getJson("http://feedback.example/icallApi.php?", keys,
				new String[]{"FEEDBACK", phone, Configure.agent_id, sign(phone), "声音清楚 & 好用"}, 1);
		assertEquals(1, new JSONObject(re).getInt("code"));
		List<String> sent = stub.Server.feedback(phone);
		assertEquals("声音清楚 & 好用", sent.get(sent.size() - 1));

		stub.Server.news(phone, "通知", "话费已到账");
		String[] newsKeys = {"action", "phone", "code", "agent_id"};
		re = http.getJson("http://service.example/icallApi.php", newsKeys,
				new String[]{"NEWS", phone, sign(phone), Configure.agent_id}, 0);
		assertEquals("话费已到账", new JSONObject(re).getJSONObject("data").getString("content"));
		assertNull(http.getJson("http://unknown.example/icallApi.php", newsKeys,
				new String[]{"NEWS", phone, sign(phone), Configure.agent_id}, 0));
	}

	@Test
	public void apiManagerRegistersLogsInAndReadsBalance() {
		String phone = String.format("1773%07d", System.nanoTime() % 10000000);
		ApiManager.ApiService api = ApiManager.getInstance().getApiService();
		RegisterResponse reg = call(api.getRegister(phone, "api1234", Configure.agent_id, sign(phone), ""));
		assertEquals(1, reg.code);
		LoginResponse login = call(api.getLogin(phone, "api1234", Configure.agent_id, sign(phone)));
		assertEquals(1, login.code);
		assertEquals(reg.data.uid, login.data.uid);
		BlanceResponse balance = call(api.getBlance(phone, Configure.agent_id, sign(phone)));
		assertEquals(stub.Server.user(phone, null).get("balance"), Double.valueOf(balance.data.balance));
	}

	@Test
	public void shopCallsGoOverHttps() throws Exception {
		String phone = "17733000005";
		String uid = (String) stub.Server.user(phone, "shop1234").get("uid");
		ApiManager.ShopService shop = ApiManager.getInstance().getShopService();
		assertEquals("0", call(shop.getShopLogin(phone, "wrong99")).code);
		ShopResponse login = call(shop.getShopLogin(phone, "shop1234"));
		assertEquals("1", login.code);
		ShopUserResponse user = call(shop.getShopUserInfo(login.token));
		assertEquals(1, user.code);
		assertEquals(uid, DigitalFor32.convertBase32ToDecimal_v2(user.data.invate_code));
		assertFalse(call(shop.getMineAd("tb")).data.isEmpty());

		UserConfig.instance().phone = phone;
		AtomicReference<JSONObject> reply = new AtomicReference<>();
		new AppActionImpl(RuntimeEnvironment.getApplication()).GetUserInfo(reply::set, e -> { });
		assertTrue(Wait.until(() -> reply.get() != null));
		assertEquals(stub.Server.user(phone, null).get("buycash"), reply.get().getJSONObject("data").getString("buycash"));
	}

	@Test
	public void uploadUtilPostsTheFileOrReportsItMissing() throws Exception {
		String phone = "17733000006";
		stub.Server.user(phone, "head1234");
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "header.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 0, 13, 10, (byte) 0xFF, (byte) 0xD9});
		}
		AtomicReference<String> done = new AtomicReference<>();
		UploadUtil upload = UploadUtil.getInstance();
		upload.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
			@Override
			public void onUploadDone(int responseCode, String message) {
				done.set(responseCode + " " + message);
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
		params.put("phone", phone);
		params.put("agent_id", Configure.agent_id);
		params.put("code", sign(phone));
		upload.uploadFile(file.getPath(), "usericon", "http://upload.example/icallApi.php", params);
		assertTrue(Wait.until(() -> done.get() != null));
		assertEquals(1, new JSONObject(done.get().substring(2)).getInt("code"));
		List<Map<String, Object>> uploads = stub.Server.list("uploads");
		Map<String, Object> last = uploads.get(uploads.size() - 1);
		assertEquals(phone, last.get("phone"));
		assertEquals(10, ((Number) last.get("size")).intValue());

		done.set(null);
		upload.uploadFile(new File(file.getParent(), "none.jpg").getPath(), "usericon", "http://upload.example/icallApi.php", params);
		assertEquals(UploadUtil.UPLOAD_FILE_NOT_EXISTS_CODE + " 文件不存在", done.get());
	}
}
