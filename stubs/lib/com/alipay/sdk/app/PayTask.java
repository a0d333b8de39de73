package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). There is no Alipay here: every payment
 * answers unpaid (6001). Only test code may set {@link #paid}.
 */
public class PayTask {
	/** Set by test code only: pay() then answers paid (9000). */
	public static boolean paid;
	/** The last order string handed to pay(). */
	public static String lastPayInfo;

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		lastPayInfo = payInfo;
		if (paid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={未支付};result={}";
	}
}
