/*
 * Gson fills the private fields; callers reach the order id through getData().getOrderid(), and
 * getData returns null if the reply carried no data object.
 */
package com.talsalia.mihutao.entity;

/**
 * CARD_AGENT_PAY reply: {code, msg, data:{orderid}}.
 */
public class TDingDan {
	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String orderid;

		public String getOrderid() {
			return orderid;
		}
	}
}
