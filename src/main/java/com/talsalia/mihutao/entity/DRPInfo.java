/*
 * Builds page URLs by appending controller (c) and method (m) query parameters to one base
 * address, so changing BASE moves every page at once. USER_TIXIAN_CORD and USER_TUIJIAN resolve to
 * the same URL.
 */
package com.talsalia.mihutao.entity;

public class DRPInfo {
	public final static String BASE = "http://m.shop.example/index.php";
	public static final String USER_QRCODE = BASE+"?c=user&m=erweima";
	public static final String USER_RECHARGE = BASE+"?c=product&m=category";//充值页面
	public static final String USER_RECHARGE_CORD = BASE+"?c=user&m=order";//充值记录
	public static final String USER_TIXIAN_CORD = BASE+"?c=user&m=user_list_total";//提现记录
	public static final String USER_TUIJIAN = BASE+"?c=user&m=user_list_total";
	public static final String USER_COMM = BASE+"?c=user&m=tixianinfo";//提现信息
	
	public static final String USER_COMM_S = BASE+"?c=user&m=tixianlist";//提现列表
	
}
