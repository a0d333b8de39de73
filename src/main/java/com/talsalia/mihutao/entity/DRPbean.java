/*
 * Keeps one user's cookie, profile and yongjin fields in process-wide static strings and mirrors
 * them to the app's default SharedPreferences under keys prefixed with DRPbean_. read loads every
 * field, save writes the current fields back, and clean blanks the stored copies. Because the
 * fields are static, all callers share one copy, and they reflect stored data only after read has
 * run in the current process.
 */
package com.talsalia.mihutao.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DRPbean {
	public static String cookie_name = "";
	public static String cookie_value = "";
	public static String uid = "";
	public static String username = "";
	public static String invite_username = "";
	public static String nickname = "";
	public static String sex = "";
	public static String city = "";
	public static String province = "";
	public static String country = "";
	public static String headimgurl = "";
	public static String yongjin = "";
	public static String old_yongjin = "";
	
	/**
	 * Reassigned at the start of every method, so no method depends on an earlier call having set
	 * them.
	 */
	private static SharedPreferences share;
	private static SharedPreferences.Editor editor;
	
	public static void read(Context mContext){
		// Each key falls back to an empty string when absent, so after read no field is null.
		share = PreferenceManager.getDefaultSharedPreferences(mContext);
		cookie_name = share.getString("DRPbean_cookie_name", "");
		cookie_value = share.getString("DRPbean_cookie_value", "");
		uid = share.getString("DRPbean_uid", "");
		username = share.getString("DRPbean_username", "");
		invite_username = share.getString("DRPbean_invite_username", "");
		nickname = share.getString("DRPbean_nickname", "");
		sex = share.getString("DRPbean_sex", "");
		city = share.getString("DRPbean_city", "");
		province = share.getString("DRPbean_province", "");
		country = share.getString("DRPbean_country", "");
		headimgurl = share.getString("DRPbean_headimgurl", "");
		yongjin = share.getString("DRPbean_yongjin", "");
		old_yongjin = share.getString("DRPbean_old_yongjin", "");
	}
	
	/**
	 * Persists the current static values as they are; a field set to null here is stored as null.
	 */
	public static void save(Context mContext){
		share = PreferenceManager.getDefaultSharedPreferences(mContext);
		editor = share.edit();
		editor.putString("DRPbean_cookie_name", cookie_name);
		editor.putString("DRPbean_cookie_value", cookie_value);
		editor.putString("DRPbean_uid", uid);
		editor.putString("DRPbean_username", username);
		editor.putString("DRPbean_invite_username", invite_username);
		editor.putString("DRPbean_nickname", nickname);
		editor.putString("DRPbean_sex", sex);
		editor.putString("DRPbean_city", city);
		editor.putString("DRPbean_province", province);
		editor.putString("DRPbean_country", country);
		editor.putString("DRPbean_headimgurl", headimgurl);
		editor.putString("DRPbean_yongjin", yongjin);
		editor.putString("DRPbean_old_yongjin", old_yongjin);
		// commit writes synchronously, so a read right after save sees the new values.
		editor.commit();
	}
	
	/**
	 * Clears only the stored values; the static fields keep their contents until they are
	 * reassigned or read runs again.
	 */
	public static void clean(Context mContext){
		share = PreferenceManager.getDefaultSharedPreferences(mContext);
		editor = share.edit();
		editor.putString("DRPbean_cookie_name", "");
		editor.putString("DRPbean_cookie_value", "");
		editor.putString("DRPbean_uid", "");
		editor.putString("DRPbean_username", "");
		editor.putString("DRPbean_invite_username", "");
		editor.putString("DRPbean_nickname", "");
		editor.putString("DRPbean_sex", "");
		editor.putString("DRPbean_city", "");
		editor.putString("DRPbean_province", "");
		editor.putString("DRPbean_country", "");
		editor.putString("DRPbean_headimgurl", "");
		editor.putString("DRPbean_yongjin", "");
		editor.putString("DRPbean_old_yongjin", "");
		editor.commit();
	}
	
}
