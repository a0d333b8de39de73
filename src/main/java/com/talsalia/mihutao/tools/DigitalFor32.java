package com.talsalia.mihutao.tools;

/**
 * Invite codes are account numbers written in base 32 (digits, then a to v, either case).
 */
public class DigitalFor32 {

	/** The decimal number of a base-32 code; "" when the code is empty or not base 32. */
	public static String convertBase32ToDecimal_v2(String code) {
		try {
			return String.valueOf(Long.parseLong(code.trim(), 32));
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
