/*
 * Mutable static settings for a signing key, an agent id and a vcode time, all kept as strings.
 */
package com.talsalia.mihutao.entity;

public class Configure {

	public static String sign_key = "YOUR_SIGN_KEY";
	public static String agent_id = "1";
	public static String vcode_time = "2";

}
