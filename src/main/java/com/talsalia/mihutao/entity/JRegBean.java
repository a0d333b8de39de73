/*
 * Gson fills the private fields directly; only getters are exposed to callers.
 */
package com.talsalia.mihutao.entity;

/**
 * Order reply: {code, msg}.
 */
public class JRegBean {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
