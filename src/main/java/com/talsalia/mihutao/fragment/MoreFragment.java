/*
 * Shows the signed-in user's account panel (phone, balance, shopping credit and avatar) and sends
 * each menu row to a screen or web page. initData first redraws from cached values, then starts
 * three independent requests: the Volley account query (balance and valid date), the Volley
 * user-info call (buycash), and UserInfoTask, whose nickname and avatar URL are stored in
 * SharedPreferences and redrawn through the handler. Every response writes into the shared
 * UserConfig singleton and into views, so initViews must have run first. MainActivity triggers
 * reloads through flash(), and returning from settings or recharge with RESULT_OK reloads balance
 * and profile.
 */
package com.talsalia.mihutao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.YijianfankuiActivity;
import com.talsalia.mihutao.activity.AboutActivity;
import com.talsalia.mihutao.activity.AppManager;
import com.talsalia.mihutao.activity.HelpActivity;
import com.talsalia.mihutao.activity.MainActivity;
import com.talsalia.mihutao.activity.RechargeActivity;
import com.talsalia.mihutao.activity.SettingActivity;
import com.talsalia.mihutao.activity.WebActivity;
import com.talsalia.mihutao.entity.Configure;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.listener.FragmentListener;
import com.talsalia.mihutao.net.AppAction;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.tools.AsyncBitmapLoader;
import com.talsalia.mihutao.tools.CircleTransform;
import com.talsalia.mihutao.tools.Common;
import com.talsalia.mihutao.tools.DeviceUtil;
import com.talsalia.mihutao.tools.HttpUtils;
import com.talsalia.mihutao.tools.MD5;
import com.talsalia.mihutao.tools.NetWorkUtils;
import com.talsalia.mihutao.tools.TUtils;
import com.talsalia.mihutao.tools.util;
import com.talsalia.mihutao.ui.MMAlert;
import com.talsalia.mihutao.ui.UpdateManager;
import com.talsalia.mihutao.xiaoxi.AXiaoXi;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, FragmentListener {
    /**
     * Root view cached across initViews calls, so the layout is inflated and its listeners wired
     * only once per fragment instance.
     */
    private View view;
    private RelativeLayout yijian_fankui, more_news, more_help, more_about, more_tc, more_set;
    private ImageView qr_code;
    private TextView more_exit;
    private TextView  user_phone, user_money;
    private RelativeLayout root_login, user_balance, more_tg,setting_update,ll_fx;
    private RelativeLayout rl_more_agent,ll_myshop,ll_take_money, ll_shouyi;
    private ImageView mine_logo;
    public AsyncBitmapLoader bitmaploader;
    /**
     * The "fx_UserInfo" preference file; keys are the phone number followed by "nickname" or
     * "headimgurl", so each account used on the device keeps its own entries.
     */
    private SharedPreferences mySharedPreferences;
    private TextView user_coin;
    /**
     * UserConfig singleton holding phone, password, balance, buycash and the update flags; read by
     * every request builder and written by the response handlers.
     */
    private UserConfig config;
    /**
     * Installed versionCode as text, passed to UpdateManager; set to an empty string when the
     * package lookup fails.
     */
    private String vString;

    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to MainActivity: attaching it to any other activity throws
        // ClassCastException here.
        MainActivity mainActivity = (MainActivity) activity;
        // Registers this fragment as the FragmentListener so MainActivity can call flash() to
        // reload the panel.
        mainActivity.setMoreFragmentLinstenr(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads every time the page becomes visible; becoming hidden does nothing.
        if (isVisibleToUser) {
            initData();
        }
    }


    @Override
    public void initVariables() {


    }

    @Override
    public View initViews(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Only the first call inflates and binds; later calls reuse the cached tree with its
        // listeners and loaded images.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.fragment_more, null);
            config = UserConfig.instance();
            mySharedPreferences =  getActivity().getSharedPreferences("fx_UserInfo", Context.MODE_PRIVATE);
            bitmaploader = new AsyncBitmapLoader();
            initView(view);
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除， 要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadData(View view) {
        initData();
    }

    @Override
    public void onPageSelected(int position) {


    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Sends the account query; on code 1 copies balance and the formatted valid date into config,
     * then rewrites the balance label. Any other code, or a Volley error, leaves the previously
     * shown values untouched.
     */
    private void query() {
        AppAction app = new AppActionImpl(getActivity());
        app.AccountQuery(new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                //客戶端收到到jsonObject對象以後解析
                JSONObject result = jsonObject;
                try {
                    int code = result.getInt("code");
                    if (code == 1) {
                        JSONObject data = result.getJSONObject("data");
                        // String.valueOf accepts the balance whether the server sends it as a
                        // number or a string; for example 12.5 becomes "12.5" and the label reads
                        // "余额：12.5元".
                        String balance = String.valueOf(data.get("balance"));
                        String validate = data.getString("valid_date");
                        config.balance = balance;
                        config.validate = Common.getDate(validate);
                        user_money.setText("余额：" + config.balance + "元");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * refreshUI runs first so cached values and the stored avatar appear at once; the three
     * requests then run independently, finish in no fixed order, and each updates only its own
     * fields.
     */
    private void initData() {
        refreshUI();
        getUserInfo();
        query();
        new UserInfoTask().execute();
    }

    /**
     * Reads only config and preferences, with no network access, so it is cheap to call after
     * every profile save.
     */
    private void refreshUI() {
        user_phone.setText(config.phone);
        user_money.setText("余额：" + config.balance + "元");
        // The avatar is loaded only when a non-empty URL is stored; otherwise mine_logo keeps the
        // image the layout gave it.
        if (util.isNull(mySharedPreferences.getString(config.phone + "headimgurl", ""))) {

        } else {
            // Picasso shows the logo while loading and on failure, and crops the result to a
            // circle.
            Picasso.with(getActivity())
                    .load(mySharedPreferences.getString(config.phone + "headimgurl", ""))
                    .placeholder(R.drawable.logo)
                    .error(R.drawable.logo)
                    .transform(new CircleTransform())
                    .into(mine_logo);
        }

    }

    /**
     * On code 1 stores buycash in config and shows it as "购物金：…元"; other codes and errors leave
     * the label unchanged.
     */
    private void getUserInfo() {
        AppAction app = new AppActionImpl(getActivity());
        app.GetUserInfo(new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                //客戶端收到到jsonObject對象以後解析
                JSONObject result = jsonObject;
                try {
                    int code = result.getInt("code");
                    if (code == 1) {
                        JSONObject data = result.getJSONObject("data");
                        config.buycash = data.getString("buycash");
                        user_coin.setText("购物金："+config.buycash + "元");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    /**
     * Finds each view and routes every clickable row to onClick, whose case labels must match
     * these IDs; user_coin gets no listener and is display-only.
     */
    private void initView(View v) {
        user_phone = (TextView) v.findViewById(R.id.user_phone);
        user_money = (TextView) v.findViewById(R.id.user_money);
        mine_logo = (ImageView) v.findViewById(R.id.mine_logo);
        qr_code = (ImageView) v.findViewById(R.id.qr_code);
        ll_fx = (RelativeLayout) v.findViewById(R.id.ll_fx);
        ll_myshop = (RelativeLayout) v.findViewById(R.id.ll_myshop);
        ll_take_money = (RelativeLayout) v.findViewById(R.id.ll_take_money);
        user_balance = (RelativeLayout) v.findViewById(R.id.user_balance);
        mine_logo.setOnClickListener(this);
        user_balance.setOnClickListener(this);
        qr_code.setOnClickListener(this);
        ll_fx.setOnClickListener(this);
        ll_myshop.setOnClickListener(this);
        ll_take_money.setOnClickListener(this);
        yijian_fankui = (RelativeLayout) v.findViewById(R.id.yijian_fankui);
        more_news = (RelativeLayout) v.findViewById(R.id.more_news);
        more_help = (RelativeLayout) v.findViewById(R.id.more_help);
        more_about = (RelativeLayout) v.findViewById(R.id.more_about);
        more_tc = (RelativeLayout) v.findViewById(R.id.more_tc);
        more_exit = (TextView) v.findViewById(R.id.more_exit);
        more_tg = (RelativeLayout) v.findViewById(R.id.more_tg);
        root_login = (RelativeLayout) v.findViewById(R.id.root_login);
        rl_more_agent = (RelativeLayout) v.findViewById(R.id.rl_more_agent);
        more_set = (RelativeLayout) v.findViewById(R.id.more_set);
        yijian_fankui.setOnClickListener(this);
        user_balance.setOnClickListener(this);
        qr_code.setOnClickListener(this);
        more_set.setOnClickListener(this);
        more_news.setOnClickListener(this);
        more_help.setOnClickListener(this);
        more_about.setOnClickListener(this);
        more_exit.setOnClickListener(this);
        more_tc.setOnClickListener(this);
        more_tg.setOnClickListener(this);
        root_login.setOnClickListener(this);
        rl_more_agent.setOnClickListener(this);
        setting_update =  (RelativeLayout) v.findViewById(R.id.setting_update);
        setting_update.setOnClickListener(this);
        ll_shouyi = (RelativeLayout) v.findViewById(R.id.ll_shouyi);
        ll_shouyi.setOnClickListener(this);
        user_coin = (TextView) v.findViewById(R.id.user_coin);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns when offline; it neither reloads data nor blocks the screen.
        if (!NetWorkUtils.isNetWorkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "无网络连接，请检查网络！",
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID. Request codes 100 (settings) and 99 (recharge) come back to
        // onActivityResult, which reloads on RESULT_OK whatever the code.
        switch (v.getId()) {
            case R.id.more_set:
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), 100);
                break;
            case R.id.qr_code: {
                String url2 = "https://www.mall.example/index.php/user/exchangebill";
                Intent intent5 = new Intent(getActivity(), WebActivity.class);
                intent5.putExtra("url", url2);
                startActivity(intent5);
            }
            break;
            case R.id.ll_myshop: {
                Intent intent6 = new Intent(getActivity(), WebActivity.class);
                // Builds the auto-login URL: token is the MD5 of phone + password + a constant
                // suffix, while phone, password and the return page rurl are URL-encoded; the same
                // construction is repeated for the cashback and order rows, differing only in
                // rurl.
                intent6.putExtra("url", "https://www.mall.example/index.php/api/autologin?token=" + MD5.toMD5(config.phone + config.password + "YOUR_TOKEN_SALT") + "&phone=" + URLEncoder.encode(config.phone) + "&password=" + URLEncoder.encode(config.password) + "&rurl=" + URLEncoder.encode("https://www.mall.example/user/leaderboard"));
                intent6.putExtra("nomore", true);
                startActivity(intent6);
            }
            break;
            case R.id.ll_shouyi: {
                Intent intent6 = new Intent(getActivity(), WebActivity.class);
                intent6.putExtra("url", "https://www.mall.example/index.php/api/autologin?token=" + MD5.toMD5(config.phone + config.password + "YOUR_TOKEN_SALT") + "&phone=" + URLEncoder.encode(config.phone) + "&password=" + URLEncoder.encode(config.password) + "&rurl=" + URLEncoder.encode("https://www.mall.example/user/cashback"));
                intent6.putExtra("nomore", true);
                // Only the cashback page receives the extra setalipay flag.
                intent6.putExtra("setalipay",true);
                startActivity(intent6);
            }
            break;
            case R.id.ll_take_money: {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.mall.example/index.php/user/myorder");
                // Launched through AppManager with a Bundle instead of a directly built Intent.
                AppManager.getAppManager().startActivity(getActivity(), WebActivity.class, bundle);
            }
            break;
            case R.id.more_tg:
                String url = "https://h5.m.taobao.com/mlapp/olist.html";
                // When the app whose package is checked is installed, the web URL's scheme is
                // rewritten and opened with ACTION_VIEW; otherwise the same URL opens in
                // WebActivity.
                if (DeviceUtil.checkPackage(getActivity(), "com.taobao.taobao")) {

                    if (url.contains("https")) {
                        url = url.replace("https", "taobao");
                    }
                    if (url.contains("http")) {
                        url = url.replace("http", "taobao");
                    }
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);

                } else {
                    Intent ll_myshop = new Intent(getActivity(), WebActivity.class);
                    ll_myshop.putExtra("url", url);
                    startActivity(ll_myshop);
                }


                break;
            case R.id.root_login:
                String url00 = "http://api.mall.example/find";
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", url00);
                intent.putExtra("nomore", true);
                startActivity(intent);
                break;
            case R.id.rl_more_agent:
                // The nested download address is URL-encoded so it survives as the value of the
                // single rurl2 parameter.
                String url2 = "https://www.mall.example/index.php/user/agent?rurl2=" + URLEncoder.encode("http://api.mall.example/download/");
                Intent rl_more_agent = new Intent(getActivity(), WebActivity.class);
                rl_more_agent.putExtra("url", url2);
                startActivity(rl_more_agent);
                break;
            case R.id.user_balance:
                Intent intent2 = new Intent(getActivity(), WebActivity.class);
                intent2.putExtra("url", "https://www.mall.example/index.php/api/autologin?token=" + MD5.toMD5(config.phone + config.password + "YOUR_TOKEN_SALT") + "&phone=" + URLEncoder.encode(config.phone) + "&password=" + URLEncoder.encode(config.password) + "&rurl=" + URLEncoder.encode("https://www.mall.example/user/taobaoOrder"));
                intent2.putExtra("nomore", true);
                startActivity(intent2);
                break;
            case R.id.ll_fx:
                Intent ll_fx = new Intent(getActivity(), RechargeActivity.class);
                startActivityForResult(ll_fx, 99);
                break;
            case R.id.setting_update:// 检查新版本
                // An update is offered only when config.isupdate is set and update_url is
                // non-empty; otherwise a toast says the app is current.
                if(config.isupdate && config.update_url.length()>0){
                    try {
                        // The versionCode is turned into text, for example 42 becomes "42", for
                        // UpdateManager to compare.
                        vString = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),
                                0).versionCode+"";
                    } catch (PackageManager.NameNotFoundException e) {
                        vString = "";
                    }
                    UpdateManager updateManager = new UpdateManager(getActivity(),config.update_url,vString);
                    updateManager.checkUpdate();
                }else{
                    TUtils.showShort(getActivity(),"已经是最新版本！");
                }
                break;
            case R.id.more_help:
                AppManager.getAppManager().startActivity(
                        getActivity(),
                        HelpActivity.class);
                break;
            case R.id.more_news:// 消息
                AppManager.getAppManager().startActivity(
                        getActivity(),
                        AXiaoXi.class);
                break;
            case R.id.yijian_fankui: {
                Intent yijian_fankui = new Intent(getActivity(), YijianfankuiActivity.class);
                startActivity(yijian_fankui);
                break;
            }
            case R.id.more_about:// 关于我们
                AppManager.getAppManager().startActivity(
                        getActivity(),
                        AboutActivity.class);
                break;
            // Both logout entries open the same confirmation dialog.
            case R.id.more_tc:// 退出
            case R.id.more_exit:// 退出
                showPromptDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only after a RESULT_OK return while online; cancelled or offline returns keep
        // the old values.
        if (resultCode == Activity.RESULT_OK && NetWorkUtils.isNetWorkAvailable(getActivity())) {
            new UserInfoTask().execute();
            query();
        }
    }

    /**
     * Options come from R.array.more_exit. Index 0 clears the session through UserConfig.exit and
     * finishes MainActivity via its static instance; any other choice just closes the dialog.
     */
    public void showPromptDialog() {
        MMAlert.showAlert(
                getActivity(),
                "",
                getActivity().getResources()
                        .getStringArray(R.array.more_exit), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                UserConfig.instance().exit(getActivity());
                                MainActivity.instance().finish();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }


    /**
     * Fetches nickname and avatar off the UI thread and saves them to preferences; the UI is
     * refreshed only through the handler after the save.
     */
    public class UserInfoTask extends AsyncTask<String, String, String> {

        public UserInfoTask() {

        }

        @Override
        protected String doInBackground(String... params) {

            String json = null;
            HttpUtils http = new HttpUtils();
            String url = "http://api.mall.example/icallApi.php";
            // keys and values are parallel arrays; their lengths and order must stay in step for
            // getJson to pair them.
            String[] keys = new String[]{"action", "phone", "agent_id", "code"};
            // code is the MD5 of the phone followed by the MD5 of the password plus a constant
            // suffix; agent_id comes from Configure.
            String[] values = new String[]{"FX_GETUSER", config.phone,
                    Configure.agent_id, MD5.toMD5(config.phone + MD5.toMD5(config.password + "YOUR_CODE_SALT"))};
            json = http.getJson(url, keys, values, 0);

            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    int error_code = jsonObject.getInt("code");
                    switch (error_code) {
                        // Codes 1 and 3 are both treated as success and share the same save path.
                        case 1:
                        case 3:
                            JSONObject data =jsonObject.getJSONObject("data");
                            SharedPreferences.Editor editor = mySharedPreferences.edit();
                            editor.putString(config.phone
                                    + "nickname", data.getString("nickname"));
                            editor.putString(config.phone
                                    + "headimgurl", data.getString("icon"));
                            // commit writes synchronously, so the refreshUI triggered just after
                            // reads the new avatar URL.
                            editor.commit();
                            // Refreshes through the handler instead of calling refreshUI directly;
                            // the message carries no data, so what refreshUI reads in config and
                            // preferences decides the result.
                            handler.sendEmptyMessage(0);
                            break;
                        default:
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }
    }

    /**
     * Created as a field initializer, so it binds to the looper of the thread that builds the
     * fragment, normally the main thread, where refreshUI may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            refreshUI();
        }
    };

    /**
     * Entry point for MainActivity through FragmentListener; it repeats the full initData cycle.
     */
    @Override
    public void flash() {
        initData();
    }
}
