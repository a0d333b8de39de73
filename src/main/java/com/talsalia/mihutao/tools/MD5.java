package com.talsalia.mihutao.tools;

import java.security.MessageDigest;

public class MD5 {

	/** The MD5 of the UTF-8 bytes of s, as 32 lowercase hex digits. */
	public static String toMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
