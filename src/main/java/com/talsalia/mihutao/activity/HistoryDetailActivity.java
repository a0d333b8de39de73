/*
 * Call-detail screen for one contact passed in the intent extra "mContactBean". It shows the
 * contact's name, number and per-call list, dials back through CallManager, and opens the system
 * contacts app to add the number as a new contact or to an existing one. The add-contact panel is
 * hidden whenever the name differs from the number.
 */
package com.talsalia.mihutao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.adapter.HistoryDetailAdapter;
import com.talsalia.mihutao.tools.CallManager;
import com.talsalia.mihutao.tools.ContactBean;

public class HistoryDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView back_btn, main_title, detail_name, detail_phone,
		add_new_contact, add_old_contact;
	private ImageView detail_logo, detail_call;
	private ListView detailList;
	private HistoryDetailAdapter hAdapter;
	
	private ContactBean mContactBean;
	private RelativeLayout no_contact;

	/**
	 * Request codes passed to startActivityForResult for the two contacts intents.
	 */
	public static final int ADD_NEW_CONTACT = 35;
	public static final int ADD_OLD_CONTACT = 36;
	
	@Override
	public void initVariables() {
		super.initVariables();
		// If there are no extras, the exception is swallowed and mContactBean stays null. loadData
		// then leaves the views unfilled.
		try {
			mContactBean = (ContactBean) getIntent().getExtras().get("mContactBean");
		} catch (Exception e) {
		}
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.history_detail);

		back_btn = (TextView) getView(R.id.back_btn);
		main_title = (TextView) getView(R.id.main_title);
		back_btn.setOnClickListener(this);

		detail_name = (TextView) getView(R.id.detail_name);
		detail_phone = (TextView) getView(R.id.detail_phone);
		detail_logo = (ImageView) getView(R.id.detail_logo);
		detail_call = (ImageView) getView(R.id.detail_call);
		detailList = (ListView) getView(R.id.detailList);
		no_contact = (RelativeLayout) getView(R.id.no_contact);
		add_new_contact = (TextView) getView(R.id.add_new_contact);
		add_old_contact = (TextView) getView(R.id.add_old_contact);
		
		detail_call.setOnClickListener(this);
		add_new_contact.setOnClickListener(this);
		add_old_contact.setOnClickListener(this);
	}
	
	@Override
	public void loadData() {
		main_title.setText("通话详情");
		if(mContactBean != null){
			detail_name.setText(mContactBean.contactName);
			detail_phone.setText(mContactBean.contactNumber);
			
			hAdapter = new HistoryDetailAdapter(getApplicationContext(), mContactBean.list);
			detailList.setAdapter(hAdapter);
			
			// A name equal to the number counts as no saved name, so the add-contact panel stays
			// visible.
			if(!mContactBean.contactName.equals(mContactBean.contactNumber)){
				no_contact.setVisibility(View.GONE);
			}
			
		} 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_new_contact:
			Intent addIntent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(
					Uri.parse("content://com.android.contacts"), "contacts"));
			// Each setType replaces the previous type, so only RawContacts.CONTENT_TYPE remains.
			// Intent.setType also clears the data URI given in the constructor.
			addIntent.setType("vnd.android.cursor.dir/person");
			addIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
			addIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
			// Insert.PHONE pre-fills the number in the contacts editor.
			addIntent.putExtra(ContactsContract.Intents.Insert.PHONE,
					mContactBean.contactNumber);
			startActivityForResult(addIntent, ADD_NEW_CONTACT);
			break;
		case R.id.add_old_contact:
			Intent oldConstantIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			oldConstantIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
			oldConstantIntent
					.putExtra(ContactsContract.Intents.Insert.PHONE, mContactBean.contactNumber);
			// The number is filed with the work phone type.
			oldConstantIntent
					.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
							Phone.TYPE_WORK);
			// The intent is started only if some app can handle ACTION_INSERT_OR_EDIT, which
			// avoids an ActivityNotFoundException.
			if (oldConstantIntent.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(oldConstantIntent, ADD_OLD_CONTACT);
			}
			break;
		case R.id.detail_call:
			CallManager cManager = new CallManager(this);
			// Both the displayed name and the number are handed to DialBack.
			cManager.DialBack(mContactBean.contactName, mContactBean.contactNumber);
			break;
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
}
