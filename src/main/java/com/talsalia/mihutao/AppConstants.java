package com.talsalia.mihutao;

import com.talsalia.mihutao.entity.Configure;

/**
 * Constants of the Kotlin screens; the signing values are those of Configure.
 */
public class AppConstants {

	public static String sign_key = Configure.sign_key;
	public static String agent_id = Configure.agent_id;
	public static String vcode_time = Configure.vcode_time;
	public static String protocol = "http://app.example/protocol.html";

}
