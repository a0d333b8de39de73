/*
 * Declares the app's server calls in asynchronous form. Every method returns void, so a result
 * reaches the caller only through its callbacks: a JSONObject passed to the Volley Listener on
 * success, or an error passed to the ErrorListener. The interface offers no way to cancel or wait
 * for a call, and every request parameter is a plain String.
 */
package com.talsalia.mihutao.net;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 接口
 */
public interface AppAction {
    /**
     * Login and loginShop share the same phone-and-password signature, so a call site must pick
     * the right one by name; the compiler cannot tell them apart by their arguments.
     */
    void Login(String phone, String password,
               Response.Listener<JSONObject> listener,
               Response.ErrorListener errorListener);

    void Register(String phone, String password,
                  Response.Listener<JSONObject> listener,
                  Response.ErrorListener errorListener);

    void VerifyCode(String phone, String code,
                    Response.Listener<JSONObject> listener,
                    Response.ErrorListener errorListener);

    /**
     * Methods that take only the two callbacks receive no user or session value from the caller.
     */
    void GetPackage(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetAgentInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void AccountInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void AccountMore(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetHelpInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    /**
     * AccountMore2 has the same signature as AccountMore; the two are distinct methods, and an
     * implementation must provide both.
     */
    void AccountMore2(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void BackPwd(String phone, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void loginShop(String phone, String password, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    /**
     * The old password comes first; both arguments are Strings, so swapping them still compiles.
     */
    void ReTakePwd(String pwdOld, String pwdNew, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    /**
     * The name comes before the account string; both are Strings, so swapped arguments still
     * compile.
     */
    void updateAlipay(String name, String alipay, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void getAlipay(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void OutGoingCall(String phone, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);


    /**
     * goods_id and type are free Strings, and the interface fixes no allowed values for them.
     */
    void OrderPackageInfo(String order_no, String goods_id, String type,
                          Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener);

    void GetAlipayInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetWechatInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void UpdateVersion(String version, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetAboutInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetFoundUrl(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void AccountQuery(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    void GetBackNum(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    /**
     * Card numbers and passwords are plain Strings here. The interface enforces no format on
     * them, so callers must pass values already in the form the server expects.
     */
    void AccountRecharge(String phone, String cardNum, String cardPwd, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);

    /**
     * All four request values are Strings in a fixed order, so a misplaced argument is not caught
     * at compile time.
     */
    void SetPayOrder(String order_no, String gid, String paytype, String otype, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
}
