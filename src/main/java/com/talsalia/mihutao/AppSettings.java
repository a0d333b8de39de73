/*
 * Holds the account state of the Kotlin screens as one shared object, created on the first inst()
 * call. Most of the login-related getters and setters own no data: they read and write fields of
 * UserConfig.instance(), so a value set through either class is seen at once through the other.
 * The invite code, head url, taobao uid, level, fan counts and shop figures live in this object's
 * own fields. Setters only assign in memory and write nothing to storage themselves.
 */
package com.talsalia.mihutao;

import com.talsalia.mihutao.entity.UserConfig;

/**
 * Account state of the Kotlin screens, stored as JSON under saveinfo. What UserConfig also holds (login
 * flag, phone, password, uid, nickname, token, figures, hotline, update link) is read and written there.
 */
public class AppSettings {
	/**
	 * The one shared instance; null until inst() is first called.
	 */
	private static AppSettings instance;

	/**
	 * Marked transient, so serializers that honour the modifier leave the storage key out of the
	 * saved state; it is read only through getSaveinfo().
	 */
	private transient String saveinfo = "app_settings";
	/**
	 * Own fields start as empty strings rather than null, so a fresh instance returns "" for each
	 * of them until a setter or a restore fills it in.
	 */
	private String invate_code = "";
	private String headurl = "";
	private String taobao_uid = "";
	private String level = "";
	private String fans_all = "";
	private String fans_lower = "";
	private String fans_lowest = "";
	private String shop_scash = "";
	private String shop_scash_month = "";
	private String shop_scash_last = "";
	private String shop_history = "";

	/**
	 * Private, so inst() is the only way to obtain an instance.
	 */
	private AppSettings() {
	}

	/**
	 * Creates the instance when none exists yet, then returns that same object on every later
	 * call, so all callers share one set of fields.
	 */
	public static AppSettings inst() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	public String getSaveinfo() {
		return saveinfo;
	}

	/**
	 * Reads UserConfig's field directly; this class keeps no copy of the login flag.
	 */
	public boolean isLogin() {
		return UserConfig.instance().isLogin;
	}

	public void setLogin(boolean isLogin) {
		UserConfig.instance().isLogin = isLogin;
	}

	public String getPhone() {
		return UserConfig.instance().phone;
	}

	public void setPhone(String phone) {
		UserConfig.instance().phone = phone;
	}

	public String getPassword() {
		return UserConfig.instance().password;
	}

	public void setPassword(String password) {
		UserConfig.instance().password = password;
	}

	public String getUid() {
		return UserConfig.instance().uid;
	}

	public void setUid(String uid) {
		UserConfig.instance().uid = uid;
	}

	/**
	 * Kept in this object, unlike the phone, password and uid pairs above, which live in
	 * UserConfig.
	 */
	public String getInvate_code() {
		return invate_code;
	}

	public void setInvate_code(String invate_code) {
		this.invate_code = invate_code;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getNickname() {
		return UserConfig.instance().nickname;
	}

	public void setNickname(String nickname) {
		UserConfig.instance().nickname = nickname;
	}

	public String getToken() {
		return UserConfig.instance().token;
	}

	public void setToken(String token) {
		UserConfig.instance().token = token;
	}

	/**
	 * This and the other UserConfig-backed setters write straight through to the UserConfig field;
	 * only the in-memory value changes here.
	 */
	public String getBuycash() {
		return UserConfig.instance().buycash;
	}

	public void setBuycash(String buycash) {
		UserConfig.instance().buycash = buycash;
	}

	public String getName() {
		return UserConfig.instance().name;
	}

	public void setName(String name) {
		UserConfig.instance().name = name;
	}

	public String getAlipay() {
		return UserConfig.instance().alipay;
	}

	public void setAlipay(String alipay) {
		UserConfig.instance().alipay = alipay;
	}

	/**
	 * Like the level, fan and shop fields below, this value lives only in this object, so it is
	 * not stored with the UserConfig state.
	 */
	public String getTaobao_uid() {
		return taobao_uid;
	}

	public void setTaobao_uid(String taobao_uid) {
		this.taobao_uid = taobao_uid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getFans_all() {
		return fans_all;
	}

	public void setFans_all(String fans_all) {
		this.fans_all = fans_all;
	}

	public String getFans_lower() {
		return fans_lower;
	}

	public void setFans_lower(String fans_lower) {
		this.fans_lower = fans_lower;
	}

	public String getFans_lowest() {
		return fans_lowest;
	}

	public void setFans_lowest(String fans_lowest) {
		this.fans_lowest = fans_lowest;
	}

	public String getShop_scash() {
		return shop_scash;
	}

	public void setShop_scash(String shop_scash) {
		this.shop_scash = shop_scash;
	}

	public String getShop_scash_month() {
		return shop_scash_month;
	}

	public void setShop_scash_month(String shop_scash_month) {
		this.shop_scash_month = shop_scash_month;
	}

	public String getShop_scash_last() {
		return shop_scash_last;
	}

	public void setShop_scash_last(String shop_scash_last) {
		this.shop_scash_last = shop_scash_last;
	}

	public String getShop_history() {
		return shop_history;
	}

	public void setShop_history(String shop_history) {
		this.shop_history = shop_history;
	}

	/**
	 * Balance is a String held in UserConfig; no parsing or range check happens here.
	 */
	public String getBalance() {
		return UserConfig.instance().balance;
	}

	public void setBalance(String balance) {
		UserConfig.instance().balance = balance;
	}

	public String getValidate() {
		return UserConfig.instance().validate;
	}

	public void setValidate(String validate) {
		UserConfig.instance().validate = validate;
	}

	public String getHotline() {
		return UserConfig.instance().hotline;
	}

	public void setHotline(String hotline) {
		UserConfig.instance().hotline = hotline;
	}

	public String getUpdate_url() {
		return UserConfig.instance().update_url;
	}

	public void setUpdate_url(String update_url) {
		UserConfig.instance().update_url = update_url;
	}
}
