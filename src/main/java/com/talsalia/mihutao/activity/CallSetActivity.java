/*
 * Lets the user pick one of three dialing modes with toggle buttons that act like a radio group.
 * CallManager stores and returns the chosen mode as 1, 2 or 3. Listeners are attached in initViews
 * before loadData checks the saved option. That initial setChecked therefore also runs
 * onCheckedChanged, which makes the saved button unclickable and writes the same value back.
 */
package com.talsalia.mihutao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.tools.CallManager;

public class CallSetActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private TextView main_title;
	private TextView back_btn;
	private ToggleButton checked_1;
	private ToggleButton checked_2;
	private ToggleButton checked_3;
	private CallManager callManger;

	@Override
	public void initVariables() {
		super.initVariables();
		callManger = new CallManager(this);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.callset);
		back_btn = getView(R.id.back_btn);
		main_title = getView(R.id.main_title);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		checked_1 = getView(R.id.checked_1);
		checked_2 = getView(R.id.checked_2);
		checked_3 = getView(R.id.checked_3);
		checked_1.setOnCheckedChangeListener(this);
		checked_2.setOnCheckedChangeListener(this);
		checked_3.setOnCheckedChangeListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("拨打设置");
		// Any stored value other than 1 to 3 leaves every toggle unchecked.
		switch (callManger.getCallSet()) {
		case 1:
			checked_1.setChecked(true);
			break;
		case 2:
			checked_2.setChecked(true);
			break;
		case 3:
			checked_3.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a button, including the setChecked(false) calls below, re-enters this method
		// with isChecked false and is ignored. This stops the calls from cascading.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.checked_1:
				cleanClickable();
				// The selected button is made unclickable so the user cannot uncheck it and leave
				// no option selected. cleanClickable first unlocks the previous choice.
				checked_1.setClickable(false);
				checked_2.setChecked(false);
				checked_3.setChecked(false);
				callManger.setCallSet(1);
				break;
			case R.id.checked_2:
				cleanClickable();
				checked_1.setChecked(false);
				checked_2.setClickable(false);
				checked_3.setChecked(false);
				callManger.setCallSet(2);
				break;
			case R.id.checked_3:
				cleanClickable();
				checked_1.setChecked(false);
				checked_2.setChecked(false);
				checked_3.setClickable(false);
				callManger.setCallSet(3);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Re-enables all three toggles so that only the newly selected one is locked afterwards.
	 */
	public void cleanClickable(){
		checked_1.setClickable(true);
		checked_2.setClickable(true);
		checked_3.setClickable(true);
	}

}
