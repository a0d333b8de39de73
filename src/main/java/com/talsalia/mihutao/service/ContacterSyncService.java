/*
 * Polls the server for the latest message every ten seconds while the service is alive and
 * notifies the user once per new message. onCreate schedules a Runnable on a main-thread Handler,
 * and that Runnable starts an MSGTask and reschedules itself. The task fetches the message in the
 * background with a signed HTTP request. On the main thread it then drops any message whose time
 * matches the one last stored in default SharedPreferences, saves a new one there and in the
 * database, shows a notification, broadcasts "action_xiaoxi" and flashes it on MainActivity.
 * onDestroy removes the Runnable, which ends the loop.
 */
package com.talsalia.mihutao.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.activity.MainActivity;
import com.talsalia.mihutao.entity.Configure;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.tools.HttpUtils;
import com.talsalia.mihutao.tools.MD5;
import com.talsalia.mihutao.xiaoxi.AXiaoXi;
import com.talsalia.mihutao.xiaoxi.MyOpenHelper;
import com.talsalia.mihutao.xiaoxi.XiaoXi;
import com.talsalia.mihutao.xiaoxi.dbutil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContacterSyncService extends Service
{
    private static final String TAG = "ContacterSyncService";
    private NotificationManager mNotificationManager; // 系统通知栏管理
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Public static flag set to true whenever a notification is built. This class never sets it
     * back to false.
     */
    public static boolean change = false;
    private MyOpenHelper myOpenHelper;
    public ContentObserver mObserver = new ContentObserver(new Handler())
    {
        @Override
        public void onChange(boolean selfChange)
        {
            updateContacts();
        }

    };

    private ContentObserver mCallLogObserver = new ContentObserver(
            new Handler())
    {
        @Override
        public void onChange(boolean selfChange)
        {
        }
    };
    private void updateContacts()
    {

    }

    private void updateCallLogList()
    {

    }

    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Both the preferences and one shared editor are obtained once here and reused by every
        // MSGTask.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        sp = PreferenceManager.getDefaultSharedPreferences(ContacterSyncService.this);
        editor = PreferenceManager.getDefaultSharedPreferences(
                ContacterSyncService.this).edit();
        // The first poll runs one second after creation; later polls follow every ten seconds.
        handler.postDelayed(runnable, 1000);

    }

    /**
     * Does nothing when both title and content are empty. Each branch uses a fixed notification id
     * (0x1234 or 101), so a new message replaces the previous notification instead of stacking.
     */
    @SuppressLint("NewApi")
    public void showIntentActivityNotify(String title, String content) {

        if (title.equals("") && content.equals(""))
        {
            return;
        }

        // From API 26 a notification must name a channel. Creating channel "1" on every call is
        // allowed, since creating an existing id does not make a second channel.
        if (Build.VERSION.SDK_INT >= 26)
        {
            // Create a NotificationChannel
            NotificationChannel mNotificationChannel =
                    new NotificationChannel("1", "Channel1",
                            NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationChannel.enableLights(true);
            mNotificationChannel.setLightColor(getResources().getColor(R.color.main_app_color));
            mNotificationChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(mNotificationChannel);

            int notifyId = 0x1234;

            Notification.Builder builder = new Notification.Builder(ContacterSyncService.this, "1");
            builder
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(title)
                    .setContentText(content).setNumber(3);
            Intent resultIntent = new Intent(this, AXiaoXi.class);
            // SINGLE_TOP reuses an AXiaoXi already on top instead of stacking another.
            // FLAG_UPDATE_CURRENT with request code 0 makes each call update the same
            // PendingIntent.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            change = true;
            Notification notification = builder.build();

            NotificationManager manager =
                    (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notifyId, notification);
        }
        else
        {
            // Before API 26 the compat builder is used without a channel, with auto-cancel and the
            // default sound, vibration and lights.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setAutoCancel(true).setContentTitle(title).setContentText(content).setTicker("\u6709\u65b0\u6d88\u606f")
                    .setSmallIcon(R.drawable.logo).setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL);

            // 给上述通知设置指定的动作
            Intent resultIntent = new Intent(this, AXiaoXi.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // 若当前通知栏打开当前界面
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            change = true;
            mNotificationManager.notify(101, mBuilder.build());
        }
    }

    @Override
    public void onDestroy()
    {
        // Without removing the Runnable, it would keep reposting itself and polling after the
        // service is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed, which restarts
        // polling through onCreate; the intent passed then may be null and is ignored.
        return START_STICKY;
    }

    /**
     * Returns true only when the process named after the package has importance
     * IMPORTANCE_BACKGROUND. It returns false when that process is in any other state or is not
     * listed.
     */
    public static boolean isBackground(Context context)
    {
        boolean flag = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
        {
            if (appProcess.processName.equals(context.getPackageName()))
            {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
                {
                    flag = true;
                    Log.i("后台",appProcess.processName);
                }
                else
                {
                    flag = false;
                    Log.i("前台",appProcess.processName);
                }
                break;
            }
        }
        return flag;
    }

    /**
     * Built while the service object is constructed, which happens on the main thread, so the
     * Runnable and the task callbacks run there.
     */
    Handler handler = new Handler();

    Runnable runnable = new Runnable()
    {

        @Override
        public void run()
        {
            new MSGTask().execute();
            // The next run is scheduled right after this task starts, so the ten-second period
            // does not wait for the request. AsyncTask.execute runs tasks one at a time on a
            // serial executor, so a slow request makes later polls queue.
            handler.postDelayed(this, 10000);// 间隔十秒
        }
    };

    private class MSGTask extends AsyncTask<String, String, String>
    {

        @Override
        protected String doInBackground(String... params)
        {
            UserConfig config = UserConfig.instance();
            String url = "http://service.example/icallApi.php";
            HttpUtils httpUtils = new HttpUtils();

            String[] data_key = new String[]{"action", "phone", "code", "agent_id"};
            // The request is signed with the MD5 of phone, Configure.sign_key and
            // Configure.agent_id joined in that order.
            String code = MD5.toMD5(config.phone
                    + Configure.sign_key + Configure.agent_id);
            String[] data = new String[]{"NEWS", config.phone, code, Configure.agent_id};

            String re = httpUtils.getJson(url, data_key, data,
                    0);
            return re;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // A null result, such as from a failed request, ends the poll with no change.
            if (result == null)
            {
                super.onPostExecute(result);
                return;
            }
            JSONObject json;
            try {
                json = new JSONObject(result);

                // A missing code becomes -14, and only code 1 is handled, so every other reply is
                // ignored.
                int code = json.optInt("code", -14);
                switch (code)
                {
                case 1:
                {
                    JSONObject msgJ = json.getJSONObject("data");
                    String title = msgJ.optString("title");
                    String msg = msgJ.optString("content");
                    String time = msgJ.optString("time");

                    // The message's time string is its identity; with no stored time the default
                    // "0" is compared, so the first message with any other time counts as new.
                    String x_time = sp.getString("x_time", "0");
                    if (time.equals(x_time))
                        break;

                    // commit writes synchronously, so the stored time is in place before the next
                    // poll compares against it.
                    editor.putString("x_time", time);
                    editor.putString("title", title);
                    editor.putString("msg", msg);
                    editor.commit();
                    showIntentActivityNotify(title, msg);

                    // An empty title and message still update the stored time. The notify call
                    // above returns early for them, and this return also skips the broadcast,
                    // database save and flash.
                    if (title.equals("") && msg.equals(""))
                        return;
                    sendBroadcast(new Intent("action_xiaoxi"));
                    XiaoXi xiao = new XiaoXi(title, msg, time);
                    dbutil db = new dbutil(ContacterSyncService.this.getApplicationContext());
                    db.save(xiao);

                    // The flash is skipped when no MainActivity instance exists; the message is
                    // still stored and notified.
                    if (MainActivity.isInstanciated())
                        MainActivity.instance().flashNote(title,msg);
                }
                break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

    }
}
