/*
 * Shows a contact-detail layout with only the title set and a back button that closes the screen.
 */
package com.talsalia.mihutao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsalia.mihutao.R;

public class CommonActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView back_btn;
	private TextView main_title;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.contact_detail);
		back_btn=getView(R.id.back_btn);
		main_title=getView(R.id.main_title);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("联系人详情");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
