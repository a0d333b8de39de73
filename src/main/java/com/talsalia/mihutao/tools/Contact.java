package com.talsalia.mihutao.tools;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the phone's address book: its name, first number, the pinyin read from the
 * provider's sort key, and all its numbers.
 */
public class Contact implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String num;
	public String name_pinyin;
	public String name_first_letter;
	public List<String> numerosOrAddresses = new ArrayList<String>();

	/** Index letter A-Z of the contact, "#" for any other name. */
	public String getLetter() {
		String letter = name_first_letter == null || name_first_letter.length() == 0 ? "#"
				: name_first_letter.substring(0, 1).toUpperCase();
		return letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z' ? letter : "#";
	}

	/** Reads this contact's numbers again from the phone's contacts. */
	public void refresh(ContentResolver resolver) {
		Cursor cursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },
				Phone.CONTACT_ID + "=?", new String[] { id }, null);
		if (cursor == null) {
			return;
		}
		numerosOrAddresses.clear();
		while (cursor.moveToNext()) {
			numerosOrAddresses.add(cursor.getString(0));
		}
		cursor.close();
	}
}
