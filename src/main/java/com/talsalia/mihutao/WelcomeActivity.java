/*
 * Splash screen that counts down and then opens MainActivity if the user is logged in, or
 * LoginActivity otherwise. A Timer thread posts a message every second to a main-thread Handler,
 * which owns the countdown, updates the label and navigates when it reaches zero. Meanwhile, if
 * the permissions are already granted, it loads the call log into CallsLogUtils and syncs contacts
 * on worker threads. It also asks the server whether an update exists for the installed version
 * name and stores the result in UserConfig. initVariables must set config before the last tick
 * reads config.isLogin, and onDestroy cancels the timer and any queued ticks.
 */
package com.talsalia.mihutao;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.activity.AppManager;
import com.talsalia.mihutao.activity.BaseActivity;
import com.talsalia.mihutao.activity.LoginActivity;
import com.talsalia.mihutao.activity.MainActivity;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.net.AppAction;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.service.ContacterSyncService;
import com.talsalia.mihutao.tools.CallsLogDB;
import com.talsalia.mihutao.tools.CallsLogUtils;
import com.talsalia.mihutao.tools.ContactDB;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    /**
     * Seconds left, changed only on the main thread by the handler. With ticks at 0, 1000, 2000
     * and 3000 ms the label shows 3s, 2s, 1s and then 0s, and navigation happens about 3 seconds
     * after start.
     */
    int time = 4;
    private Timer timer;
    private TextView tv_time;
    private UserConfig config;
    /**
     * Created during field initialisation, on the main thread, so handleMessage runs there and may
     * touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            time--;
            tv_time.setText(String.valueOf(time)+"s");
            if (time == 0) {
                // Stops further ticks so time never goes below zero and navigation happens only
                // once.
                timer.cancel();
                if (config.isLogin) {
                    AppManager.getAppManager().startActivity(
                            WelcomeActivity.this, MainActivity.class, true);
                } else {
                    AppManager.getAppManager().startActivity(
                            WelcomeActivity.this, LoginActivity.class, true);
                }
            }
        };
    };

    private void timerTask() {
        timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                // The timer thread touches no views; it only posts message 1 for the handler to
                // process on the main thread.
                handler.sendEmptyMessage(1);
            }
        };
        // No initial delay, then a period of 1000 ms.
        timer.schedule(tt, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Left before the countdown ends: stop it, so it opens nothing.
        timer.cancel();
        // Cancelling the timer does not withdraw a tick that was already posted, so queued
        // messages are removed as well.
        handler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public void initVariables() {
        super.initVariables();
        // Shared with the handler's final tick and the update callback.
        this.config = UserConfig.instance();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.welcome);
        tv_time = (TextView) getView(R.id.tv_time);
        timerTask();
        load();
    }

    public void load() {
        // Each background job runs only if its permission was granted earlier; nothing is
        // requested here, so without it that data is skipped.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CallsLogDB db = new CallsLogDB(WelcomeActivity.this);
                    // Reads every stored call log entry off the main thread and hands the result
                    // to the CallsLogUtils singleton.
                    CallsLogUtils.instance().setCallsLogs(db.getAllCallsLog());
                }
            }).start();
        }
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                // Any exception from starting the sync service is swallowed, so the contact
                // loading below still runs.
                this.startService(new Intent(this, ContacterSyncService.class));
            } catch (Exception e) {}
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContactDB mContactDB = ContactDB.Instance();
                    // The ContactDB singleton is given this activity as its context before
                    // setContact runs.
                    mContactDB.setContext(WelcomeActivity.this);
                    mContactDB.setContact();
                }
            }).start();
        }
    }

    @Override
    public void loadData() {
        getUpdateInfo();
    }

    private void getUpdateInfo() {
        // Stays empty if the package lookup fails, and is sent as it is.
        String vString = "";
        PackageManager pm = getPackageManager();

        try {
            PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
            vString = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}

        AppAction app = new AppActionImpl(this);
        app.UpdateVersion(vString, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    // Only code 1 sets the update flag and URL; any other code leaves the earlier
                    // values in UserConfig.
                    if (code == 1) {
                        config.isupdate = true;
                        config.update_url = response.getString("url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {}
        });
    }
}
