/*
 * Shows a network screen with a title, a back button that closes it and a button that opens the
 * system Wi-Fi settings.
 */
package com.talsalia.mihutao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsalia.mihutao.R;

public class NetWorkActivity extends BaseActivity implements View.OnClickListener {
	private TextView back_btn;
	private TextView main_title;
        private TextView network_set;
 

	@Override
        public void initVariables() {
		super.initVariables();
	}

	@Override
        public void initViews(Bundle savedInstanceState) {
		// The layout is set before getView looks up the three text views.
		setContentView(R.layout.network);
		back_btn = (TextView) getView(R.id.back_btn);
		main_title = (TextView) getView(R.id.main_title);
                network_set = (TextView) getView(R.id.network_set);
        
		back_btn.setOnClickListener(this);
                network_set.setOnClickListener(this);
	}

	@Override
        public void loadData() {
		main_title.setText("网络设置");
	}

	@Override
	public void onClick(View v) {
		// Both clickable views share this listener and are told apart by view id.
		switch (v.getId()) {
		case R.id.network_set:
                    Intent intent=new Intent();
		    // This activity stays underneath the settings screen and reappears when the user
		    // returns.
		    intent.setAction(android.provider.Settings.ACTION_WIFI_SETTINGS);
		    startActivity(intent);
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

}
