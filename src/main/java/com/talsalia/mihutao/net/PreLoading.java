/*
 * Pulls configuration from the server right after login and spreads it through the app. The
 * constructor fires five independent requests through AppActionImpl, and each is answered later by
 * its own Volley listener, in no fixed order. The replies overwrite static payment constants in
 * AlipayConstants and WechatConstants, fill hotline, sound and update fields of the shared
 * UserConfig singleton, and add a contact holding the returned numbers to the device address book.
 * Each callback acts only when the reply's "code" is 1 and otherwise keeps the values already
 * present.
 */
package com.talsalia.mihutao.net;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.activity.MainActivity;
import com.talsalia.mihutao.alipay.AlipayConstants;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.tools.ContactDB;
import com.talsalia.mihutao.tools.IcallUtils;
import com.talsalia.mihutao.wxapi.WechatConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreLoading {
    /**
     * Read again long after construction by the asynchronous callbacks (permission check, content
     * resolver, package manager, config saving), so it must stay usable until they have all run.
     */
    private Activity context;
    private UserConfig config;

    /**
     * Both fields are assigned before any request starts because every callback reads them.
     */
    public PreLoading(Activity context) {
        config = UserConfig.instance();
        this.context = context;
        loadPhone();
        loadAD();
        loadAlipayHttp(context);
        loadWechatHttp(context);
        getUpdateInfo();
    }

    /**
     * 读取支付宝信息
     *
     * @param activity
     */
    public void loadAlipayHttp(Context activity) {
        // On a "code" of 1 the three static Alipay fields are replaced from "data"; any other
        // code, a missing key or a network error leaves them as they were.
        AppActionImpl aai = new AppActionImpl(activity);
        aai.GetAlipayInfo(new Response.Listener<JSONObject>() {
                              @Override
                              public void onResponse(JSONObject response) {
                                  try {
                                      int code = response.getInt("code");
                                      if (code == 1) {
                                          JSONObject data = response.getJSONObject("data");
                                          AlipayConstants.PARTNER = data.getString("merchantid"); // PID 商户id
                                          AlipayConstants.SELLER = data.getString("collection_account"); //商户账户
                                          AlipayConstants.RSA_PRIVATE = data.getString("ad_pkey"); // 安全码
                                      }
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  } catch (Exception e) {
                                  }
                              }
                          }, new Response.ErrorListener() {
                              @Override
                              public void onErrorResponse(VolleyError error) {
                                  error.printStackTrace();
                              }
                          }
        );
    }

    /**
     * 读取微信信息
     *
     * @param activity
     */
    public void loadWechatHttp(Context activity) {
        AppActionImpl aai = new AppActionImpl(activity);
        aai.GetWechatInfo(new Response.Listener<JSONObject>() {
                              @Override
                              public void onResponse(JSONObject response) {
                                  // optInt logs 0 when "code" is missing, while getInt on the next
                                  // lines throws JSONException in that case, so nothing is
                                  // written.
                                  Log.i("微信参数", "" + response.optInt("code"));
                                  try {
                                      int code = response.getInt("code");
                                      if (code == 1) {
                                          JSONObject data = response.getJSONObject("data");
                                          WechatConstants.APP_ID = data.getString("appid");
                                          WechatConstants.MCH_ID = data.getString("mchid");
                                          WechatConstants.API_KEY = data.getString("appkey");
                                      }
                                  } catch (JSONException e) {
                                      e.printStackTrace();
                                  } catch (Exception e) {
                                  }
                              }
                          }, new Response.ErrorListener() {
                              @Override
                              public void onErrorResponse(VolleyError error) {
                                  error.printStackTrace();
                              }
                          }
        );
    }

    /**
     * Volley delivers onResponse on the main thread, so the contact-provider writes are handed to
     * a new thread to keep them off the UI thread.
     */
    public void loadPhone() {
        AppAction app = new AppActionImpl(context);
        app.GetBackNum(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadPhone(response);
                    }
                });
                t.start();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Returns without writing when WRITE_CONTACTS is not granted or MainActivity has no instance.
     * "data" is a comma-separated list: "a,b" becomes {"a","b"}, one phone row each.
     */
    private void loadPhone(JSONObject jo) {
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (!MainActivity.isInstanciated()) return;
        String[] caller = null;
        try {
            int ret = jo.getInt("code");
            if (ret == 1) {
                String contacts = jo.optString("data");
                caller = contacts.split(",");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // caller stays null when the code was not 1 or parsing threw.
            if (caller == null || caller.length <= 0) return;

            /**
             * 把专线号码作为一个联系人放到通讯录
             */
            ContentResolver resolver = context.getContentResolver();
            ContactDB cdb = ContactDB.Instance();
            cdb.setContext(context);
            // The contact is looked up by display name, and the check treats "0" as not found. Any
            // other id means the contact already exists and nothing is added, so numbers sent
            // later are not merged into it.
            String id = cdb.getContactID(context.getString(R.string.app_name) + "专线");
            if (!id.equals("0"))
                return;
            Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
            ContentValues values = new ContentValues();
            // Inserting empty values creates a bare raw contact; parseId reads the new row id from
            // the end of the returned URI.
            long contact_id = ContentUris.parseId(resolver.insert(uri, values));
            uri = Uri.parse("content://com.android.contacts/data");
            //name
            values.put("raw_contact_id", contact_id);
            values.put(Data.MIMETYPE, "vnd.android.cursor.item/name");
            // For the name MIME type, data2 is the given-name column.
            values.put("data2", context.getString(R.string.app_name) + "专线");

            resolver.insert(uri, values);
            for (int i = 0; i < caller.length; i++) {
                // Clearing is required because values still holds the name columns, which would
                // otherwise be written into every phone row.
                values.clear();
                values.put(Data.RAW_CONTACT_ID, contact_id);
                values.put(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
                // Phone type 2 is the mobile type.
                values.put(Phone.TYPE, "2");
                values.put(Phone.NUMBER, caller[i]);
                resolver.insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches account info and keeps only the first element of the "hotline" and "sound" arrays.
     * On a "code" of 1 the config is saved, even when neither key is present.
     */
    public void loadAD() {
        AppAction app = new AppActionImpl(context);
        app.AccountInfo(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int ret = response.getInt("code");
                    ArrayList<String> text = new ArrayList<>();
                    if (ret == 1) {
                        JSONObject data = response.getJSONObject("data");
                        if (data.has("hotline")) {
                            JSONArray array = data.getJSONArray("hotline");
                            // An empty array makes getString(0) throw, which skips saveUserConfig
                            // for this reply.
                            config.hotline = array.getString(0);
                        }
                        if (data.has("sound")) {
                            JSONArray array = data.getJSONArray("sound");
                            String sound = array.getString(0);
                            // When IcallUtils.isNull reports the value, the stored sound and its
                            // download are left alone.
                            if (!IcallUtils.isNull(sound)) {
                                config.sound = sound;
                                Thread t = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reads config.sound when the thread runs, not the local
                                        // value, so a later change to the field before the thread
                                        // starts is what gets downloaded.
                                        IcallUtils.downloadmp3(config.sound);
                                    }
                                });
                                t.start();
                            }
                        }
                        config.saveUserConfig(context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 检查当前应用版本号
     */
    private void getUpdateInfo() {
        // Stays "" if the package lookup fails, and that empty string is what the server receives.
        String vString = "";        //软件版本号
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            vString = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
        }
        AppAction app = new AppActionImpl(context);
        app.UpdateVersion(vString, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 1) {
                        JSONObject data = response.getJSONObject("data");
                        // split takes a regular expression, so the dot is escaped; "1.10.2" gives
                        // {"1","10","2"}.
                        String[] version = data.getString("version").split("\\.");
                        try {
                            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                            String[] cur_ver = pinfo.versionName.split("\\.");
                            int ver1 = 0, ver2 = 0; // the first part that differs, compared as numbers
                            // Stops at the first differing part. Server "1.10" against installed
                            // "1.9": part 0 gives 1 and 1, part 1 gives 10 and 9, so an update is
                            // flagged. "2.0" against "2" compares 0 with 0 and flags nothing.
                            for (int i = 0; ver1 == ver2 && i < Math.max(version.length, cur_ver.length); i++) {
                                // A missing part counts as 0. A non-numeric part such as "2-beta"
                                // makes parseInt throw, which the outer catch swallows, so no
                                // update is flagged.
                                ver1 = i < version.length ? Integer.parseInt(version[i]) : 0;
                                ver2 = i < cur_ver.length ? Integer.parseInt(cur_ver[i]) : 0;
                            }
                            // Only a strictly newer server version sets the flag. It is never
                            // cleared here, so a true value from an earlier reply remains.
                            if (ver1 > ver2) {
                                config.isupdate = true;
                                config.update_url = data.getString("path");
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                        } catch (Exception e) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
