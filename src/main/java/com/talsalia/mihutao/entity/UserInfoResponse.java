/*
 * Gson model of the FX_GETUSER reply: the user's icon and nickname.
 */
package com.talsalia.mihutao.entity;

public class UserInfoResponse {
	public int code;
	public Data data;

	public static class Data {
		public String icon;
		public String nickname;
	}
}
