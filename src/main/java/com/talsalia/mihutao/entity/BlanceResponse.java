/*
 * Gson model of the GETUSER reply: a code plus balance and valid_date as text.
 */
package com.talsalia.mihutao.entity;

public class BlanceResponse {
	public int code;
	public Data data;

	public static class Data {
		public String balance;
		public String valid_date;
	}
}
