package com.talsalia.mihutao.entity;

public class UserInfoResponse {
	public int code;
	public String msg;
	public Data data;

	public static class Data {
		public String uid;
		public String icon;
		public String nickname;
	}
}
