/*
 * Gson model of the SENDMSG reply: a result code and its message.
 */
package com.talsalia.mihutao.entity;

public class VCodeResponse {
	public int code;
	public String msg;
}
