/*
 * Public static, non-final strings for an app id and payment settings, readable and reassignable
 * anywhere.
 */
package com.talsalia.mihutao.wxapi;

public class WechatConstants {
	//应用APPID号
	public static String APP_ID = "";
	//微信支付设置
	public static String MCH_ID = "";
	public static String API_KEY = "";
}
