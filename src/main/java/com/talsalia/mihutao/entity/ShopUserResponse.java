/*
 * Gson model of the shop user/info reply. Every value, money and counts included, arrives as a
 * string, so callers parse numbers themselves, and the nested fans, dealer and income objects stay
 * null when the reply leaves them out.
 */
package com.talsalia.mihutao.entity;

public class ShopUserResponse {
	public int code;
	public Data data;

	public static class Data {
		public String gw_money;
		public String real_name;
		public String alipay;
		public String taobao_uid;
		public String invate_code;
		public String level;
		public Fans fans;
		public Dealer dealer;
		public Income income;
	}

	public static class Fans {
		public String all;
		public String level1;
		public String level2;
	}

	public static class Dealer {
		public String balance;
		public String history;
	}

	public static class Income {
		public String thismonth;
		public String lastmonth;
	}
}
