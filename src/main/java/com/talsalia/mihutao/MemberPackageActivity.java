/*
 * Shows the signed-in user's phone number and a list of buyable packages fetched from the server,
 * and tapping a row opens ChargeChooseActivity with that package's price, description and id.
 * initViews binds the views, then loadData fills the phone label, installs the row click listener
 * and starts the request. A successful response, with code 1 and non-null data, replaces
 * list_package2 and builds a fresh adapter over it. The click listener reads list_package2 only
 * when tapped, so it always indexes the list that the latest successful response installed.
 */
package com.talsalia.mihutao;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.activity.BaseActivity;
import com.talsalia.mihutao.adapter.PackagesAdapter;
import com.talsalia.mihutao.entity.Packages;
import com.talsalia.mihutao.entity.Packagesbean;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.entity.ZTInfo;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.tools.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MemberPackageActivity extends BaseActivity implements View.OnClickListener {
    ImageView mIvTitleLeft;


    private PackagesAdapter mAdapter2;
    private RelativeLayout rl_back;
    private TextView tv_main_title;
    private ListView member_package;
    private ListView member_package2;
    private TextView tv_agent_phone;
    /**
     * Reassigned on each successful response; the current adapter and the click listener both read
     * from it.
     */
    private List<Packages> list_package2 = new ArrayList<Packages>();
    private List<ZTInfo> list_package = new ArrayList<ZTInfo>();
    private Handler handler;


    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_member_package);

        handler = new Handler();
        ((TextView) findViewById(R.id.tv_title)).setText("在线充值");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);

        this.tv_agent_phone = (TextView) findViewById(R.id.tv_agent_phone);
        this.member_package = (ListView) findViewById(R.id.member_package);
        this.member_package2 = (ListView) findViewById(R.id.member_package2);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_title_left:
            finish();
            break;
        }
    }


    @Override
    public void loadData() {
//        表示登陆用户
        tv_agent_phone.setText(UserConfig.instance().phone);
        // Registered before the request returns; until then the list view has no adapter, so there
        // are no rows to tap.
        member_package2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击立即购买按钮执行的方法
                Packages p = list_package2.get(position);
                // The position indexes list_package2, which matches the rows because the adapter
                // was built over that same list.
                ChargeChooseActivity.startAction(MemberPackageActivity.this, p.getPrice(), p.getDescribe(), p.getId(), 1);
            }
        });
        loadHttp(this);

    }


    public void initListView2() {
        mAdapter2 = new PackagesAdapter(getApplicationContext(), list_package2);
        member_package2.setAdapter(mAdapter2);

    }


    public void loadHttp(Context context) {
        AppActionImpl mActionImpl = new AppActionImpl(context);
        mActionImpl.GetPackage(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Packagesbean pb = GsonUtils.getPerson(response, Packagesbean.class);
                // A null parse result, any code other than 1, or null data leaves the current list
                // and adapter untouched.
                if (pb != null && pb.getCode() == 1 && pb.getData() != null) {

                    //返回成功
                    list_package2.clear();
                    // The old list is emptied first, so any earlier adapter built over it now
                    // holds no rows; the field then points at the response's list.
                    list_package2 = pb.getData();
                    // Each successful response installs a new adapter rather than notifying the
                    // old one.
                    initListView2();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
    }


}
