package com.talsalia.mihutao.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Common {

	/**
	 * A server date as the screens show it, yyyy-MM-dd. It takes a unix time in seconds or a
	 * date text, whose time of day is dropped.
	 */
	public static String getDate(String date) {
		if (date == null) {
			return "";
		}
		date = date.trim();
		if (date.matches("\\d{9,}")) {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(date) * 1000));
		}
		int space = date.indexOf(' ');
		return space > 0 ? date.substring(0, space) : date;
	}
}
