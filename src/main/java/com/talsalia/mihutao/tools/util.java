package com.talsalia.mihutao.tools;

/**
 * String checks shared by the screens.
 */
public class util {

	public static boolean isNull(String str) {
		return IcallUtils.isNull(str);
	}

	/** ext is a file extension with its leading dot, as ".jpg". */
	public static boolean isPic(String ext) {
		String e = ext.toLowerCase();
		return e.equals(".jpg") || e.equals(".jpeg") || e.equals(".png")
				|| e.equals(".bmp") || e.equals(".gif") || e.equals(".webp");
	}
}
