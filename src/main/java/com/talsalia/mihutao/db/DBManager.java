package com.talsalia.mihutao.db;

/**
 * Names of the app's files under /mnt/sdcard/data/.
 */
public class DBManager {
	/** The image shared when a page offers none and no screenshot was taken. */
	public static final String IMAGE_NAME = "share.png";
}
