/*
 * Shows a contact passed in the intent and places a call when one of its numbers is tapped.
 * initVariables reads the Contact stored under the TAG extra and refreshes it from the content
 * resolver. loadData shows its name and hands its numerosOrAddresses list to ContactPhoneAdapter.
 * onItemClick indexes that same list, so list positions and adapter rows match.
 */
package com.talsalia.mihutao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.adapter.ContactPhoneAdapter;
import com.talsalia.mihutao.tools.CallManager;
import com.talsalia.mihutao.tools.Contact;

public class ContactDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Contact mContact;
	public static final String TAG = "ContactDetailActivity";

	private TextView back_btn;
	private TextView main_title;
	private ImageView contact_icon;
	private TextView contact_name;
	private ListView contact_phone;
	private ContactPhoneAdapter cpAdapter;

	@Override
	public void initVariables() {
		super.initVariables();
		// Callers must put the Contact as a Serializable extra under TAG.
		mContact = (Contact) getIntent().getSerializableExtra(TAG);
		if (mContact != null) {
			try {
				// If the refresh fails, the exception is ignored and the data as serialized by the
				// caller is shown.
				mContact.refresh(getContentResolver());
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.contact_detail);
		back_btn = getView(R.id.back_btn);
		main_title = getView(R.id.main_title);
		back_btn.setOnClickListener(this);
		contact_icon = getView(R.id.contact_icon);
		contact_name = getView(R.id.contact_name);
		contact_phone = getView(R.id.contact_phone);
		contact_phone.setOnItemClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("联系人详情");
		contact_name.setText(mContact.name);
		cpAdapter = new ContactPhoneAdapter(this, mContact.numerosOrAddresses);
		contact_phone.setAdapter(cpAdapter);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CallManager call = new CallManager(this);
		// Dashes and underscores are stripped before dialing, so "12-34_56" is passed as "123456".
		call.DialBack(mContact.name, mContact.numerosOrAddresses.get(position)
				.replaceAll("-", "").replaceAll("_", ""));
	}
}
