/*
 * Holds the payment merchant partner id, seller account and RSA key pair as mutable static
 * strings.
 */
package com.talsalia.mihutao.alipay;

public class AlipayConstants {
	// 支付宝商家合作者
	public static String PARTNER = "";
	// 卖方支付宝账号
	public static String SELLER = "";
	// 支付宝商家（RSA）私钥
	public static String RSA_PRIVATE = "";
	// 支付宝商家（RSA）公钥
	public static String RSA_PUBLIC = "";
}
