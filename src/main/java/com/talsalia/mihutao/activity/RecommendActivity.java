/*
 * Builds a friend-recommendation SMS. The first panel (recommend_1) gives way to a second
 * (recommend_2) that holds the editable message, prefilled from a string resource plus a download
 * address, and a phone field. The phone field can be filled from the contact picker; results
 * return through onActivityResult, which unpacks nested codes and hands them to respon. The send
 * button opens the system messaging screen with the message body as the "sms_body" extra.
 */
package com.talsalia.mihutao.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalia.mihutao.R;

/*******************
 * 1，点击返回 操作：finish 2，点击提交 操作：显示短信编辑区 3，点击发送 操作：跳转短信发送界面 4，点击取消
 * 操作：finish 5，返回选取的号码 操作：将号码填入推荐号码输入框
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener {
	// 返回Textview
	private TextView back_btn;
	// 标题
	private TextView main_title;
	private TextView recommend_commit, recommend_cancel, recommend_contact,
			recommend_commit2;
	private LinearLayout recommend_1, recommend_2;
	private EditText recommend_content, recommend_phone;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.recommend);
		back_btn = (TextView) getView(R.id.back_btn);
		main_title = (TextView) getView(R.id.main_title);
		recommend_commit = (TextView) getView(R.id.recommend_commit);
		recommend_cancel = (TextView) getView(R.id.recommend_cancel);
		recommend_contact = (TextView) getView(R.id.recommend_contact);
		recommend_commit2 = (TextView) getView(R.id.recommend_commit2);
		recommend_1 = (LinearLayout) getView(R.id.recommend_1);
		recommend_2 = (LinearLayout) getView(R.id.recommend_2);
		recommend_content = (EditText) getView(R.id.recommend_content);
		recommend_phone = (EditText) getView(R.id.recommend_phone);

		back_btn.setOnClickListener(this);
		recommend_commit.setOnClickListener(this);
		recommend_cancel.setOnClickListener(this);
		recommend_contact.setOnClickListener(this);
		recommend_commit2.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		main_title.setText("推荐好友");
		String sms = this.getResources().getString(R.string.recommend_info)
				+ "http://app.example/download/";
		recommend_content.setText(sms);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pair 1000/10001 marks a forwarded result whose real codes travel as "requestCode"
		// and "resultCode" extras, defaulting to 1000 and 10001, and are unpacked before respon.
		// Other results reach respon only when RESULT_OK, so a cancelled pick changes nothing.
		if (requestCode == 1000
				&& resultCode == 10001) {
			int requestCode2 = data.getIntExtra("requestCode", 1000);
			int resultCode2 = data.getIntExtra("resultCode", 10001);
			respon(requestCode2, resultCode2, data);
		} else if (resultCode == RESULT_OK) {
			respon(requestCode, resultCode, data);
		}
	}

	protected void respon(int requestCode, int resultCode, Intent data) {
		// resultCode is tested before requestCode, so a result with resultCode 2 and a non-null
		// "number" extra fills the field whatever request produced it.
		switch (resultCode) {
		case 2:
			String num = data.getStringExtra("number");
			if (num != null) {
				recommend_phone.setText(num);
			}
			break;
		default:
			// Only request code 0, the contact picker started in onClick, is handled here.
			switch (requestCode) {
			case 0:
				if (data != null) {
					Uri uri = data.getData();
					// A picker that returns no URI gets a toast about the phone's ROM not
					// supporting contact access.
					if (uri == null) {
						Log.d("TAG", "uri == null");
						Toast.makeText(
								getApplicationContext(),
								"抱歉！您当前厂家使用的ROM，不支持获取联系人!",
								Toast.LENGTH_LONG).show();
					} else {
						// Reads the "number" column of the first row of the picked contact's
						// cursor.
						Cursor cursor = getContentResolver().query(uri, null, null, null, null);
						cursor.moveToFirst();
						String numbers = cursor.getString(cursor
								.getColumnIndexOrThrow("number"));
						// The toast warns about an empty number, but the field is still assigned
						// afterwards.
						if (numbers == null) {
							Toast.makeText(
									getApplicationContext(),
									"抱歉！该联系人的号码为空!",
									Toast.LENGTH_LONG).show();
						}
						cursor.close();
						recommend_phone.setText(numbers);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommend_commit:
			// Swaps panels: the intro panel hides and the edit-and-send panel appears.
			recommend_1.setVisibility(View.GONE);
			recommend_2.setVisibility(View.VISIBLE);
			break;
		case R.id.recommend_cancel:
			finish();
			break;
		case R.id.recommend_contact:
			// Request code 0 here must match the branch in respon that reads the picked URI.
			startActivityForResult(new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts/phones")), 0);
			break;
		case R.id.recommend_commit2:
			String body = recommend_content.getText().toString().trim();
			// A VIEW intent with the mms-sms type opens the system messaging app with the trimmed
			// text as the draft body; the user sends it from there.
			Intent it2 = new Intent("android.intent.action.VIEW");
			it2.putExtra("sms_body", body);
			it2.setType("vnd.android-dir/mms-sms");
			startActivity(it2);
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
