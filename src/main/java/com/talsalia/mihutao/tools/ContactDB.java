package com.talsalia.mihutao.tools;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts, read through Android's contacts provider and kept for the dialer and
 * contact lists. Pinyin and first letters come from the provider's sort key.
 */
public class ContactDB {
	private static ContactDB instance;
	private Context context;
	private List<Contact> contacts;

	private ContactDB() {
	}

	public static synchronized ContactDB Instance() {
		if (instance == null) {
			instance = new ContactDB();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Reads all contacts with a number, sorted by index letter ("#" first) and pinyin. */
	public void setContact() {
		Map<String, Contact> map = new LinkedHashMap<String, Contact>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY },
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Contact contact = map.get(cursor.getString(0));
				if (contact == null) {
					contact = new Contact();
					contact.id = cursor.getString(0);
					contact.name = cursor.getString(1) == null ? "" : cursor.getString(1);
					contact.num = cursor.getString(2);
					setPinyin(contact, cursor.getString(3) == null ? contact.name : cursor.getString(3));
					map.put(contact.id, contact);
				}
				contact.numerosOrAddresses.add(cursor.getString(2));
			}
			cursor.close();
		}
		List<Contact> list = new ArrayList<Contact>(map.values());
		Collections.sort(list, new Comparator<Contact>() {
			@Override
			public int compare(Contact a, Contact b) {
				int letter = a.getLetter().compareTo(b.getLetter());
				return letter != 0 ? letter : a.name_pinyin.compareTo(b.name_pinyin);
			}
		});
		synchronized (this) {
			contacts = list;
		}
	}

	/** "ZHANG 张 SAN 三" gives "zhangsan" and "zs"; words that are not Latin letters are left out. */
	private void setPinyin(Contact contact, String sortKey) {
		StringBuilder pinyin = new StringBuilder();
		StringBuilder first = new StringBuilder();
		for (String word : sortKey.toLowerCase().split("\\s+")) {
			if (word.matches("[a-z]+")) {
				pinyin.append(word);
				first.append(word.charAt(0));
			}
		}
		contact.name_pinyin = pinyin.toString();
		contact.name_first_letter = first.toString();
	}

	/**
	 * {letters in list order, letter to its first position, contacts}, or null before the
	 * contacts are read.
	 */
	public synchronized Object[] getAllOb() {
		if (contacts == null) {
			return null;
		}
		List<String> letters = new ArrayList<String>();
		Map<String, Integer> positions = new HashMap<String, Integer>();
		for (int i = 0; i < contacts.size(); i++) {
			String letter = contacts.get(i).getLetter();
			if (!positions.containsKey(letter)) {
				letters.add(letter);
				positions.put(letter, i);
			}
		}
		return new Object[] { letters, positions, new ArrayList<Contact>(contacts) };
	}

	/** Contacts with a number holding the typed digits. */
	public synchronized List<Contact> searchList(String str) {
		List<Contact> list = new ArrayList<Contact>();
		if (contacts != null) {
			for (Contact contact : contacts) {
				for (String number : contact.numerosOrAddresses) {
					if (number != null && number.replaceAll("[^0-9+]", "").contains(str)) {
						list.add(contact);
						break;
					}
				}
			}
		}
		return list;
	}

	/** Id of the contact shown under this name, "0" when there is none. */
	public String getContactID(String name) {
		String id = "0";
		try {
			Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts._ID },
					ContactsContract.Contacts.DISPLAY_NAME + "=?", new String[] { name }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					id = cursor.getString(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
}
