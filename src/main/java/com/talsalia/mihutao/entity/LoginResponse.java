/*
 * Gson model of the LOGIN reply; data.uid carries the user id on success.
 */
package com.talsalia.mihutao.entity;

public class LoginResponse {
	public int code;
	public String msg;
	public Data data;

	public static class Data {
		public String uid;
	}
}
