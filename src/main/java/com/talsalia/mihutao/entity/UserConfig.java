/*
 * Keeps the current user's login state, credentials and app settings in one lazily created shared
 * object, persisted to the default SharedPreferences under keys taken from string resources.
 * getUserConfig loads some fields, saveUserConfig writes them back and marks first launch as done,
 * and exit clears the login fields both in memory and on disk. Fields that neither method touches,
 * such as balance, token and alipay, live only in memory for the process lifetime.
 */
package com.talsalia.mihutao.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talsalia.mihutao.R;

public class UserConfig {
	private static UserConfig instance;
	public boolean IS_FIRST_LAUNCH=true;

	public boolean isLogin = false;
	public String uid;
	public String phone;
	public String icon;
	public String password;
	public String nickname;


    public String balance="";
    public String packages;
    public String packages_time;
    public String validate="";
    public boolean isupdate = false;
    public String update_url = "";
    public String buycash = "0.00";
    public String hotline = "";
    public String sound = "";
    public String txt = "更多";
    public String update_time = "2017-10-10 00:00:00";

    public String found_url = "http://discover.example/";
    public String token="";
    public String name="";
    public String alipay="";

    private UserConfig(){}

	/**
	 * Creates the object on the first call and returns that same object on every later call.
	 */
	public static UserConfig instance(){
		if(instance==null){
			instance = new UserConfig();
		}
		return instance;
	}
	
	/**
	 * Does nothing when mContext is null. Missing keys give isLogin false, IS_FIRST_LAUNCH true
	 * and empty strings, except update_time, which falls back to the same default as its field.
	 */
	public void getUserConfig(Context mContext){
		if(mContext!=null){
			SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(mContext);
			isLogin = share.getBoolean(mContext.getString(R.string.icallstorage_login), false);
			IS_FIRST_LAUNCH = share.getBoolean(mContext.getString(R.string.first), true);
			phone = share.getString(mContext.getString(R.string.icallstorage_pho), "");
			password = share.getString(mContext.getString(R.string.icallstorage_pwd), "");
			uid = share.getString(mContext.getString(R.string.icallstorage_uid), "");
			sound = share.getString(mContext.getString(R.string.icallstorage_sound_url), "");
			update_time = share.getString(mContext.getString(R.string.icallstorage_update_time), "2017-10-10 00:00:00");
		}
	}
	
	/**
	 * Always stores the first flag as false, so once this has run, getUserConfig reads
	 * IS_FIRST_LAUNCH as false whatever the field held. icon and nickname are written here but
	 * getUserConfig does not read them back.
	 */
	public void saveUserConfig(Context mContext){
		if(mContext!=null){
			SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = share.edit();
			editor.putBoolean(mContext.getString(R.string.icallstorage_login), isLogin);
			editor.putBoolean(mContext.getString(R.string.first), false);
			editor.putString(mContext.getString(R.string.icallstorage_pho), phone);
			editor.putString(mContext.getString(R.string.icallstorage_pwd), password);
			editor.putString(mContext.getString(R.string.icallstorage_uid), uid);
			editor.putString(mContext.getString(R.string.icallstorage_icon), icon);
			editor.putString(mContext.getString(R.string.icallstorage_nickname), nickname);
			editor.putString(mContext.getString(R.string.icallstorage_sound_url), sound);
			editor.putString(mContext.getString(R.string.icallstorage_update_time), update_time);
			editor.commit();
		}
	}
	
	/**
	 * Resets the in-memory login fields first so those same blank values are then written. icon
	 * and nickname are blanked only on disk, while sound, update_time and the first flag stay
	 * stored.
	 */
	public void exit(Context mContext){
		if(mContext!=null){
			SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = share.edit();
			
			isLogin = false;
			uid = "";
			phone = "";
			password = "";

			editor.putBoolean(mContext.getString(R.string.icallstorage_login), isLogin);
			editor.putString(mContext.getString(R.string.icallstorage_pho), phone);
			editor.putString(mContext.getString(R.string.icallstorage_pwd), password);
			editor.putString(mContext.getString(R.string.icallstorage_uid), uid);
			editor.putString(mContext.getString(R.string.icallstorage_icon), "");
			editor.putString(mContext.getString(R.string.icallstorage_nickname), "");
			
			editor.commit();
		}
		
	}
	
}
