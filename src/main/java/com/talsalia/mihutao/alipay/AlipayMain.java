package com.talsalia.mihutao.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Builds the Alipay mobile order string and signs it with the merchant's RSA key on the phone.
 */
public class AlipayMain {

	/**
	 * Order info as key="value" pairs joined by &amp;.
	 */
	public String getOrderInfo(String subject, String body, String price, String outTradeNo, String notifyUrl) {
		String orderInfo = "partner=\"" + AlipayConstants.PARTNER + "\"";
		orderInfo += "&seller_id=\"" + AlipayConstants.SELLER + "\"";
		orderInfo += "&out_trade_no=\"" + outTradeNo + "\"";
		orderInfo += "&subject=\"" + subject + "\"";
		orderInfo += "&body=\"" + body + "\"";
		orderInfo += "&total_fee=\"" + price + "\"";
		orderInfo += "&notify_url=\"" + notifyUrl + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}

	/**
	 * SHA1withRSA over the UTF-8 content with the PKCS#8 key in RSA_PRIVATE, base64; null if the key is unusable.
	 */
	public String sign(String content) {
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(AlipayConstants.RSA_PRIVATE, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
