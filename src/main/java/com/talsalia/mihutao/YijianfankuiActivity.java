/*
 * Feedback form where the user types text and submits it. Empty text shows a prompt toast;
 * otherwise HttpTask sends the text together with the user's phone, the agent id and an MD5 check
 * code, off the main thread. It then maps the server's numeric reply code to a toast. The layout
 * and listeners are set up in onCreate through initView, while the initViews and loadData
 * overrides are empty.
 */
package com.talsalia.mihutao;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalia.mihutao.activity.BaseActivity;
import com.talsalia.mihutao.entity.Configure;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.tools.HttpUtils;
import com.talsalia.mihutao.tools.MD5;
import com.talsalia.mihutao.tools.TUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YijianfankuiActivity extends BaseActivity implements View.OnClickListener {

    private SharedPreferences myShared;
    private SharedPreferences.Editor editor;
    private EditText et;
    private Button bt;
    private ImageView mIvTitleLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijianfankui);
        // This calls the singular initView defined below, not BaseActivity's initViews.
        this.initView();
    }


    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        et = (EditText) findViewById(R.id.et);
        bt = (Button) findViewById(R.id.btn_commit);
        bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                String content = et.getText().toString();
                // Only an exactly empty string is rejected; text made of spaces alone is still
                // sent.
                if (content.equals("")) {
                    TUtils.showToast(this, "请输入您的宝贵建议!");
                } else {
                    // Each tap starts a new task, so repeated taps send repeated requests.
                    new HttpTask().execute(content);
                }
                break;
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    /**
     * doInBackground makes the blocking request on a worker thread, and onPostExecute shows the
     * result toast on the main thread.
     */
    class HttpTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            HttpUtils http = new HttpUtils();
            UserConfig config = UserConfig.instance();
            String phone = config.phone; String agent_id = Configure.agent_id;
            // The check code is the MD5 of phone, sign key and agent id joined in that order, so
            // changing the order changes the code.
            String code = MD5.toMD5(phone + Configure.sign_key + Configure.agent_id);
            // Keys and values below pair up by index, so both arrays must keep the same length and
            // order.
            String[] keys = new String[]{"action", "phone", "agent_id", "code", "contents"};
            String[] values = new String[]{"FEEDBACK", phone, agent_id, code, params[0]};
            String re = http.getJson("http://feedback.example/icallApi.php?", keys, values, 1);
            return re;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A reply that is not valid JSON throws here and is only logged, with no toast
                // shown.
                JSONObject js = new JSONObject(result);
                // optInt gives 0 when code is missing or not a number, and 0 matches no case, so
                // no toast appears.
                switch (js.optInt("code")) {
                    case 1:Toast.makeText(YijianfankuiActivity.this, "提交成功!", Toast.LENGTH_LONG).show();break;
                    case 2:Toast.makeText(YijianfankuiActivity.this, "提交失败!", Toast.LENGTH_LONG).show();break;
                    case 3:Toast.makeText(YijianfankuiActivity.this, "用户信息错误!", Toast.LENGTH_LONG).show();break;


                    case 101:Toast.makeText(YijianfankuiActivity.this, "验证串错误!", Toast.LENGTH_LONG).show();break;
                    case 102:Toast.makeText(YijianfankuiActivity.this, "参数不完整!", Toast.LENGTH_LONG).show();break;
                    case 103:Toast.makeText(YijianfankuiActivity.this, "接口请求错误!", Toast.LENGTH_LONG).show();break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void loadData() {

    }

}
