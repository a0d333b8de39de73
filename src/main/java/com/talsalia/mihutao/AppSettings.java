package com.talsalia.mihutao;

/**
 * Account state of the Kotlin screens, stored as JSON under saveinfo. Kept apart from UserConfig.
 */
public class AppSettings {
	private static AppSettings instance;

	private transient String saveinfo = "app_settings";
	private boolean isLogin = false;
	private String phone = "";
	private String password = "";
	private String uid = "";
	private String invate_code = "";
	private String headurl = "";
	private String nickname = "";
	private String token = "";
	private String buycash = "";
	private String name = "";
	private String alipay = "";
	private String taobao_uid = "";
	private String level = "";
	private String fans_all = "";
	private String fans_lower = "";
	private String fans_lowest = "";
	private String shop_scash = "";
	private String shop_scash_month = "";
	private String shop_scash_last = "";
	private String shop_history = "";
	private String balance = "";
	private String validate = "";
	private String hotline = "";
	private String update_url = "";

	private AppSettings() {
	}

	public static AppSettings inst() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	public String getSaveinfo() {
		return saveinfo;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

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
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getBuycash() {
		return buycash;
	}

	public void setBuycash(String buycash) {
		this.buycash = buycash;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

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

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	public String getHotline() {
		return hotline;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	public String getUpdate_url() {
		return update_url;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}
}
