/*
 * Reads the saved call mode from the default shared preferences under call_set and dispatches
 * DialBack on it. Callback starts OutCallActivity with name and phone extras. Direct mode opens
 * the system dialer with a tel: URI, which needs no call permission. Ask mode shows a two-item
 * dialog that leads to one of the other two paths.
 */
package com.talsalia.mihutao.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.talsalia.mihutao.activity.OutCallActivity;

/**
 * Places a call the way the user chose in CallSetActivity: 1 callback through the server
 * (OutCallActivity), 2 the phone's own dialer, 3 ask each time.
 */
public class CallManager {
	public static final int CALL_BACK = 1;
	public static final int CALL_DIRECT = 2;
	public static final int CALL_ASK = 3;
	private static final String KEY = "call_set";

	private Context context;
	private SharedPreferences share;

	public CallManager(Context context) {
		this.context = context;
		share = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public int getCallSet() {
		// An unset key yields CALL_BACK.
		return share.getInt(KEY, CALL_BACK);
	}

	public void setCallSet(int set) {
		// commit writes synchronously and blocks until the value is stored.
		share.edit().putInt(KEY, set).commit();
	}

	public void DialBack(final String name, final String number) {
		switch (getCallSet()) {
		case CALL_DIRECT:
			dial(number);
			break;
		case CALL_ASK:
			new AlertDialog.Builder(context).setTitle(number)
					.setItems(new String[] { "回拨", "直拨" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 is the callback entry; the other item dials directly.
							if (which == 0) {
								callBack(name, number);
							} else {
								dial(number);
							}
						}
					}).show();
			break;
		// Any value other than 2 or 3, including an unknown one, falls back to callback.
		default:
			callBack(name, number);
			break;
		}
	}

	private void callBack(String name, String number) {
		Intent intent = new Intent(context, OutCallActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("phone", number);
		context.startActivity(intent);
	}

	private void dial(String number) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
