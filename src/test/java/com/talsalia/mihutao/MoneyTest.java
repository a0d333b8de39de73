/*
 * Drives the payment screens under Robolectric against the Server started once for the class.
 * Accounts, orders and balances it records persist across these tests, so each test logs in its
 * own phone number to keep them apart. Tests read screen text and toasts, and poll with Wait.until
 * while network replies arrive. They then check both the UI outcome and what the Server stored.
 * The pay constants and PayTask.paid are static, so keys() resets them before every test.
 */
package com.talsalia.mihutao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talsalia.mihutao.activity.BalanceActivity;
import com.talsalia.mihutao.activity.MainShellTest;
import com.talsalia.mihutao.activity.RechargeActivity;
import com.talsalia.mihutao.alipay.AlipayConstants;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.net.PreLoading;
import com.talsalia.mihutao.wxapi.WechatConstants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import stub.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance, card top-up, packages, ordering and paying. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

	@BeforeClass
	public static void server() {
		Server.start();
	}

	@Before
	public void keys() {
		// Clears the Alipay and WeChat parameters that an earlier test or PreLoading may have
		// filled in; missingPayKeysAreReported depends on them staying unset when nothing loads
		// them.
		AlipayConstants.PARTNER = AlipayConstants.SELLER = AlipayConstants.RSA_PRIVATE = "";
		WechatConstants.APP_ID = WechatConstants.MCH_ID = WechatConstants.API_KEY = "";
		// Each test starts unpaid, so an Alipay tap fails unless the test sets paid itself, as the
		// Alipay test does before its second tap.
		PayTask.paid = false;
	}

	/**
	 * Reads a TextView's current text as a String; the cast throws if the id names another kind of
	 * view.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Opens ChargeChooseActivity for a package payment of the given price and gid, taken through
	 * setup so its click handlers are in place before the test taps a pay option.
	 */
	private static ChargeChooseActivity charge(String price, String gid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeChooseActivity.class)
				.putExtra("price", price).putExtra("body", "月卡").putExtra("gid", gid).putExtra("type", ChargeChooseActivity.PACKAGE_PAY);
		return Robolectric.buildActivity(ChargeChooseActivity.class, intent).setup().get();
	}

	/**
	 * Returns the first order the Server recorded for this phone, or null when none exists yet, so
	 * callers can poll it inside Wait.until until the app's request has arrived.
	 */
	private static Map<String, Object> order(String phone) {
		for (Map<String, Object> o : Server.list("orders")) {
			if (phone.equals(o.get("phone"))) {
				return o;
			}
		}
		return null;
	}

	@Test
	public void balanceShowsTheServersAccount() {
		MainShellTest.login("13800070001");
		BalanceActivity a = Robolectric.setupActivity(BalanceActivity.class);
		// The balance arrives over the network, so the text is polled rather than read once.
		assertTrue(Wait.until(() -> text(a, R.id.balance_money).equals("10.00元")));
		// The expected expiry is today plus 30 days of 86400000 ms; the L suffix matters because
		// 30 × 86400000 = 2592000000, which would overflow an int (max 2147483647).
		String in30Days = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 30 * 86400000L));
		assertEquals(in30Days, text(a, R.id.balance_date));
		assertEquals("13800070001", text(a, R.id.tv_info_account));
		assertEquals("10.00", UserConfig.instance().balance);
	}

	@Test
	public void rechargeCreditsAGoodCardAndRefusesAWrongOne() {
		MainShellTest.login("13800070002");
		RechargeActivity a = Robolectric.setupActivity(RechargeActivity.class);
		assertEquals("13800070002", ((EditText) a.findViewById(R.id.recharge_phone)).getText().toString());
		((EditText) a.findViewById(R.id.recharge_num)).setText("80000001");
		((EditText) a.findViewById(R.id.recharge_pwd)).setText("000000");
		a.findViewById(R.id.recharge_commit).performClick();
		// This card and password are refused only after the wait, and the refusal comes as a
		// dialog rather than a toast.
		assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null));
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("卡号或密码错误", ((TextView) refused.findViewById(R.id.dialog_content)).getText().toString());
		refused.findViewById(R.id.dialog_ok).performClick();
		assertFalse(a.isFinishing());

		((EditText) a.findViewById(R.id.recharge_pwd)).setText("234567");
		((EditText) a.findViewById(R.id.recharge_num)).setText("80000002");
		a.findViewById(R.id.recharge_commit).performClick();
		// getLatestDialog keeps returning the refusal dialog until a new one opens, so the wait
		// compares against it.
		assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != refused));
		Dialog credited = ShadowDialog.getLatestDialog();
		assertEquals("充值成功，到账100.00元", ((TextView) credited.findViewById(R.id.dialog_content)).getText().toString());
		credited.findViewById(R.id.dialog_ok).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// A fresh account reads 10.00 in balanceShowsTheServersAccount, so with 100.00 credited
		// the server's stored balance is expected at 110.
		assertEquals(110.0, ((Number) Server.user("13800070002", "123456").get("balance")).doubleValue(), 0.001);
	}

	@Test
	public void rechargeChecksPhoneCardAndPasswordBeforeSending() {
		MainShellTest.login("13800070003");
		RechargeActivity a = Robolectric.setupActivity(RechargeActivity.class);
		// Each case breaks one field only (a 7-digit phone, a 5-digit card number, a 3-character
		// password) while the other two stay valid.
		String[][] cases = {{"1380007", "80000003", "345678", "请输入正确的手机号码"},
				{"13800070003", "80003", "345678", "请输入正确的充值卡号"}, {"13800070003", "80000003", "345", "请输入正确的充值卡密"}};
		for (String[] c : cases) {
			((EditText) a.findViewById(R.id.recharge_phone)).setText(c[0]);
			((EditText) a.findViewById(R.id.recharge_num)).setText(c[1]);
			((EditText) a.findViewById(R.id.recharge_pwd)).setText(c[2]);
			a.findViewById(R.id.recharge_commit).performClick();
			// Read right after the click with no wait, so the check must run synchronously in the
			// click handler.
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void packagesAreListedAndARowOpensThePaymentChoice() {
		MainShellTest.login("13800070004");
		MemberPackageActivity a = Robolectric.setupActivity(MemberPackageActivity.class);
		ListView list = a.findViewById(R.id.member_package2);
		// The package list comes from the server, and three entries are expected.
		assertTrue(Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("季卡 1000分钟", ((TextView) row.findViewById(R.id.package_describe)).getText().toString());
		assertEquals("29.90元", ((TextView) row.findViewById(R.id.package_price)).getText().toString());
		// Tapping the second row must start ChargeChooseActivity with that package's price, gid
		// and the package-pay type, captured as the next started intent.
		list.performItemClick(row, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ChargeChooseActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("29.90", next.getStringExtra("price"));
		assertEquals("2", next.getStringExtra("gid"));
		assertEquals(ChargeChooseActivity.PACKAGE_PAY, next.getIntExtra("type", -1));
	}

	@Test
	public void alipayOrderFailsUnpaidAndSucceedsWhenPaid() throws Exception {
		MainShellTest.login("13800070005");
		ChargeChooseActivity a = charge("4.99", "1");
		// PreLoading fetches the pay parameters that keys() cleared, and the test waits until the
		// private key field is filled.
		new PreLoading(a);
		assertTrue(Wait.until(() -> !AlipayConstants.RSA_PRIVATE.isEmpty()));
		KeyFactory rsaKeys = KeyFactory.getInstance("RSA");
		// The key is parsed as PKCS#8 and cast to the CRT form because that form also carries the
		// public exponent needed for verification below.
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) rsaKeys.generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decode(AlipayConstants.RSA_PRIVATE, Base64.DEFAULT)));
		a.findViewById(R.id.rl_charge_alipay).performClick();
		// With paid false the payment reports failure by toast and the screen stays open.
		assertTrue(Wait.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.isFinishing());
		// The order is created on the server before paying, tagged as a package order with paytype
		// "1".
		Map<String, Object> order = order("13800070005");
		assertEquals("PACKAGEORDER", order.get("action"));
		assertEquals("1", order.get("paytype"));
		// lastPayInfo is the order string the app handed to PayTask.
		String payInfo = PayTask.lastPayInfo;
		assertTrue(payInfo.startsWith("partner=\"2088000000000001\"&seller_id=\"pay@mall.example\""));
		// The trade number must match the server's order_no, and the fee must be the price given
		// to charge.
		assertTrue(payInfo.contains("&out_trade_no=\"" + order.get("order_no") + "\"&") && payInfo.contains("&total_fee=\"4.99\"&"));
		// The signed part is everything before &sign=". The signature starts 7 characters later,
		// past the ampersand, the four letters, the equals sign and the opening quote, and runs to
		// the next quote.
		int at = payInfo.indexOf("&sign=\"");
		Signature rsa = Signature.getInstance("SHA1withRSA");
		rsa.initVerify(rsaKeys.generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
		rsa.update(payInfo.substring(0, at).getBytes("UTF-8"));
		String sign = payInfo.substring(at + 7, payInfo.indexOf('"', at + 7));
		// The signature is URL-encoded Base64, so it is URL-decoded and then Base64-decoded before
		// checking SHA1withRSA over the UTF-8 bytes of the signed part, using a public key rebuilt
		// from the private key's modulus and exponent.
		assertTrue(rsa.verify(Base64.decode(URLDecoder.decode(sign, "UTF-8"), Base64.DEFAULT)));

		PayTask.paid = true;
		a.findViewById(R.id.rl_charge_alipay).performClick();
		// With paid set, the same tap finishes the screen with RESULT_OK.
		assertTrue(Wait.until(a::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void missingPayKeysAreReported() {
		MainShellTest.login("13800070006");
		ChargeChooseActivity a = charge("4.99", "1");
		// Without PreLoading the Alipay parameters stay unset, so the tap shows an alert naming
		// them, and confirming it closes the screen.
		a.findViewById(R.id.rl_charge_alipay).performClick();
		assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("需要配置PARTNER | RSA_PRIVATE| SELLER", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Wait.until(a::isFinishing));

		ChargeChooseActivity b = charge("4.99", "1");
		// A fresh screen is needed because the first one is finishing; WeChat without parameters
		// reports by toast and finishes at once.
		b.findViewById(R.id.rl_charge_wechat).performClick();
		assertTrue(Wait.until(() -> "暂无支付参数，请稍候再试".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(b.isFinishing());
	}

	@Test
	public void wechatOrderSendsTheFeeInFen() {
		MainShellTest.login("13800070007");
		// Setting the WeChat parameters directly keeps this test independent of PreLoading.
		WechatConstants.APP_ID = "wx0000000000000001";
		WechatConstants.MCH_ID = "1230000109";
		WechatConstants.API_KEY = "0123456789abcdef0123456789abcdef";
		ChargeChooseActivity a = charge("4.99", "1");
		a.findViewById(R.id.rl_charge_wechat).performClick();
		assertTrue(Wait.until(() -> order("13800070007") != null));
		String orderNo = (String) order("13800070007").get("order_no");
		// A one-element array lets the lambda store the XML, since captured locals must be
		// effectively final.
		String[] xml = new String[1];
		// Rescans the unified-order requests the Server received until one names this order, as
		// the request is sent asynchronously.
		assertTrue(Wait.until(() -> {
			for (Map<String, Object> u : Server.list("unifiedorders")) {
				if (String.valueOf(u.get("xml")).contains("<out_trade_no>" + orderNo + "<")) {
					xml[0] = (String) u.get("xml");
				}
			}
			return xml[0] != null;
		}));
		// The price 4.99 yuan must be sent as 499 fen (4.99 × 100); the XML doubles as the failure
		// message, so a mismatch shows what was sent.
		assertTrue(xml[0], xml[0].contains("<total_fee>499</total_fee>"));
		// The request must carry a signature of 32 upper-case hex characters.
		assertTrue(xml[0].matches(".*<sign>[0-9A-F]{32}</sign>.*"));
		// The WeChat row becomes clickable again once the request completes, and the screen stays
		// open.
		assertTrue(Wait.until(() -> a.findViewById(R.id.rl_charge_wechat).isClickable()));
		assertFalse(a.isFinishing());
	}
}
