/*
 * Groups the phone's call log by number. One provider query returns calls newest first and feeds a
 * LinkedHashMap keyed by number, so each number's summary bean is built from its newest call and
 * the numbers stay in newest-first order. Every call row also goes into its number's list.
 * deleteNumAll removes the log rows whose number equals the given text.
 */
package com.talsalia.mihutao.tools;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Reads and deletes the phone's call log through Android's call log provider.
 */
public class CallsLogDB {
	private Context context;

	public CallsLogDB(Context context) {
		this.context = context;
	}

	/** One ContactBean per number, newest call first; empty when the log cannot be read. */
	public LinkedList<ContactBean> getAllCallsLog() {
		Map<String, ContactBean> numbers = new LinkedHashMap<String, ContactBean>();
		try {
			Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
							CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION },
					null, null, CallLog.Calls.DATE + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ContactBean call = new ContactBean();
					call.contactNumber = cursor.getString(0);
					call.contactName = TextUtils.isEmpty(cursor.getString(1)) ? call.contactNumber
							: cursor.getString(1);
					call.date = cursor.getLong(2);
					call.type = cursor.getInt(3);
					call.duration = cursor.getLong(4);
					// With rows at times 200 and 100 for one number, the bean is created from the
					// call at 200 with that call's details, and its list ends as [200, 100].
					ContactBean bean = numbers.get(call.contactNumber);
					if (bean == null) {
						bean = new ContactBean();
						bean.contactNumber = call.contactNumber;
						bean.contactName = call.contactName;
						bean.date = call.date;
						bean.type = call.type;
						bean.duration = call.duration;
						numbers.put(call.contactNumber, bean);
					}
					bean.list.add(call);
				}
				cursor.close();
			}
		} catch (Exception e) {
			// A failure partway through the rows still returns the numbers gathered so far, and a
			// failing query returns an empty list.
			e.printStackTrace();
		}
		return new LinkedList<ContactBean>(numbers.values());
	}

	/** Deletes every call of the number; true when a row went. */
	public boolean deleteNumAll(String number) {
		try {
			return context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
					CallLog.Calls.NUMBER + "=?", new String[] { number }) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
