/*
 * Start screen with a register button that opens Register2Activity and a login button that opens
 * LoginActivity, both through AppManager.
 */
package com.talsalia.mihutao;

import android.os.Bundle;
import android.view.View;

import com.talsalia.mihutao.activity.AppManager;
import com.talsalia.mihutao.activity.BaseActivity;
import com.talsalia.mihutao.activity.LoginActivity;
import com.talsalia.mihutao.activity.Register2Activity;

public class SetupActivity extends BaseActivity {

    @Override
    public void initViews(Bundle savedInstanceState) {}

    @Override
    public void loadData() {
        // The layout is set here, not in initViews, so the getView calls below must come after
        // this line.
        setContentView(R.layout.activity_setup);
        getView(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register passes an empty Bundle, while login below uses the overload without
                // one.
                AppManager.getAppManager().startActivity(
                        SetupActivity.this, Register2Activity.class, false, new Bundle());
            }
        });
        getView(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().startActivity(
                        SetupActivity.this, LoginActivity.class, false);
            }
        });
    }
}
