/*
 * Serves the call log and contacts authorities to the app's ContentResolver from SQLite tables,
 * picking the table or view by the URI's last path segment. Tests call install first, then contact
 * or call to add rows, then load so that ContactDB and CallsLogUtils read those rows. calls counts
 * the stored rows for a number afterwards, to check deletions.
 */
package com.talsalia.mihutao.fragment;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.talsalia.mihutao.tools.CallsLogDB;
import com.talsalia.mihutao.tools.CallsLogUtils;
import com.talsalia.mihutao.tools.ContactDB;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The phone's contacts and call log as its providers hand them out; a table per last path segment. */
public class Device extends ContentProvider {
	/**
	 * It is created with no path, so the data lives in memory and only as long as this provider
	 * instance.
	 */
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		// Column names match the constants the helpers write: Phone.CONTACT_ID is contact_id,
		// DISPLAY_NAME is display_name, NUMBER is data1 and SORT_KEY_PRIMARY is sort_key.
		db.execSQL("CREATE TABLE phones(contact_id TEXT, display_name TEXT, data1 TEXT, sort_key TEXT)");
		db.execSQL("CREATE TABLE calls(_id INTEGER PRIMARY KEY, number TEXT, name TEXT, date INTEGER, type INTEGER, duration INTEGER)");
		// raw_contacts and data take inserts made through the RawContacts and Data URIs. The
		// contacts view exposes each name row's data2 as display_name, so a written name can be
		// counted through Contacts.CONTENT_URI.
		db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY)");
		db.execSQL("CREATE TABLE data(raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)");
		db.execSQL("CREATE VIEW contacts AS SELECT raw_contact_id AS _id, data2 AS display_name FROM data"
				+ " WHERE mimetype = 'vnd.android.cursor.item/name'");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Phone.CONTENT_URI ends in phones and CallLog.Calls.CONTENT_URI ends in calls, so each
		// maps straight to its table. No grouping or having is applied.
		return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The SQLite row id is appended to the given URI. _id is the column SQLite fills with null
		// when the values are empty.
		return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), "_id", values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(uri.getLastPathSegment(), selection, args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** Registers both providers. */
	public static void install() {
		// Each setup call creates its own instance and database, so the call log and the contacts
		// do not share tables.
		Robolectric.setupContentProvider(Device.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(Device.class, ContactsContract.AUTHORITY);
	}

	/**
	 * Inserts one phone row with the number exactly as given, dashes included.
	 */
	public static void contact(String id, String name, String sortKey, String number) {
		ContentValues v = new ContentValues();
		v.put(Phone.CONTACT_ID, id);
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		v.put(Phone.SORT_KEY_PRIMARY, sortKey);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	/**
	 * Each row is an outgoing call of 60 seconds. Rows must be added before load, because the app
	 * reads the call log only there.
	 */
	public static void call(String number, String name, long date) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.CACHED_NAME, name);
		v.put(CallLog.Calls.DATE, date);
		v.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		v.put(CallLog.Calls.DURATION, 60);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	/**
	 * Counts rows whose number matches exactly, so a call deleted through the app gives 0.
	 */
	public static int calls(String number) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CallLog.Calls.CONTENT_URI,
				null, CallLog.Calls.NUMBER + "=?", new String[] { number }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** What login does once the permissions are granted: contacts and call log read into the app. */
	public static void load() {
		// The context is set before setContact, so ContactDB has it when it reads the contacts.
		ContactDB.Instance().setContext(RuntimeEnvironment.getApplication());
		ContactDB.Instance().setContact();
		// CallsLogUtils receives the list as it is read at this moment. Calls added later are not
		// seen until load runs again.
		CallsLogUtils.instance().setCallsLogs(new CallsLogDB(RuntimeEnvironment.getApplication()).getAllCallsLog());
	}
}
