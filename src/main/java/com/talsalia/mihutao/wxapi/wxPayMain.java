package com.talsalia.mihutao.wxapi;

import android.util.Xml;

import com.talsalia.mihutao.tools.MD5;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * WeChat app pay: the unifiedorder request, its answer, and the pay request handed to WeChat.
 */
public class wxPayMain {
	private IWXAPI msgApi;
	private PayReq req = new PayReq();
	private Map<String, String> resultunifiedorder;

	public wxPayMain(IWXAPI msgApi) {
		this.msgApi = msgApi;
	}

	/**
	 * unifiedorder XML; totalFee in fen.
	 */
	public String genProductArgs(String body, String totalFee, String outTradeNo, String notifyUrl) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", WechatConstants.APP_ID);
		params.put("body", body);
		params.put("mch_id", WechatConstants.MCH_ID);
		params.put("nonce_str", genNonceStr());
		params.put("notify_url", notifyUrl);
		params.put("out_trade_no", outTradeNo);
		params.put("spbill_create_ip", "127.0.0.1");
		params.put("total_fee", totalFee);
		params.put("trade_type", "APP");
		params.put("sign", genSign(params));
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append("<" + e.getKey() + ">" + e.getValue() + "</" + e.getKey() + ">");
		}
		return sb.append("</xml>").toString();
	}

	/**
	 * The child elements of the answer's root, by name; null if it does not parse.
	 */
	public Map<String, String> decodeXml(String content) {
		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
					xml.put(parser.getName(), parser.nextText());
				}
				event = parser.next();
			}
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setResultnifiedorder(Map<String, String> resultunifiedorder) {
		this.resultunifiedorder = resultunifiedorder;
	}

	public void genPayReq() {
		req.appId = WechatConstants.APP_ID;
		req.partnerId = WechatConstants.MCH_ID;
		req.prepayId = resultunifiedorder == null ? null : resultunifiedorder.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		req.sign = genSign(params);
	}

	public void sendPayReq() {
		msgApi.registerApp(WechatConstants.APP_ID);
		msgApi.sendReq(req);
	}

	/**
	 * Upper-case MD5 of "k=v&..." in key order, then "key=API_KEY".
	 */
	private String genSign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(e.getKey() + "=" + e.getValue() + "&");
		}
		sb.append("key=" + WechatConstants.API_KEY);
		return MD5.toMD5(sb.toString()).toUpperCase();
	}

	private String genNonceStr() {
		return MD5.toMD5(String.valueOf(new Random().nextInt(10000)));
	}
}
