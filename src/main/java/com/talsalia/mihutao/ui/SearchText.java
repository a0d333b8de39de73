/*
 * Holds a contact list and two optional result targets. onTextChanged runs search, which matches
 * each contact by substring of name or number, or by prefix of name_pinyin or name_first_letter.
 * The matches go to the dialer when it is set, and otherwise to the contacts fragment.
 */
package com.talsalia.mihutao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.talsalia.mihutao.fragment.ContactFragment;
import com.talsalia.mihutao.fragment.DialerFragment;
import com.talsalia.mihutao.tools.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * EditText that filters a contact list on every text change and hands the result to the
 * DialerFragment or ContactFragment set.
 */
public class SearchText extends EditText{
	private ContactFragment contacts;
	private DialerFragment dialer;
	private List<Contact> list;
	public void setContacts(ContactFragment contact){
		this.contacts = contact;
	}
	
	public void setContacts(DialerFragment contact){
		this.dialer= contact;
	}
	
	public void setContactsLists(List<Contact> list){
		this.list = list;
	}
	
	public SearchText(Context context) {
		super(context);
	}
	
	public SearchText(Context context, AttributeSet attrs, int defStyleRes) {
		super(context, attrs, defStyleRes);
	}
	
	public SearchText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		// With neither target set, there is nowhere to send results, so search is skipped.
		if(dialer != null || contacts != null){
			search(text.toString());
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}
	
	
	
	/**
	 * Does nothing when list is null or empty, and sends the whole list when str is null or empty.
	 * The else-if chain stops at the first test that matches, so each contact is added at most
	 * once. All tests are case-sensitive, and name and num must be non-null or indexOf throws.
	 * Example: "zh" matches a contact whose name_pinyin starts with "zh" even if its name and num
	 * lack "zh".
	 */
	public synchronized void search(String str){
		if(list != null&&list.size()>=1){
			if(str != null&&!"".equals(str)){
				List<Contact> list_search = new ArrayList<Contact>();
				for(Contact contact:list){
					if(contact.name.indexOf(str)>-1){
						if(list.contains(contact)){
							list_search.add(contact);
						}
					}else if(contact.num.indexOf(str)>-1){
						if(list.contains(contact)){
							list_search.add(contact);
						}
					}else if(contact.name_pinyin !=null&&contact.name_pinyin.startsWith(str)){
						if(list.contains(contact)){
							list_search.add(contact);
						}
					}else if(contact.name_first_letter != null && contact.name_first_letter.startsWith(str)){
						if(list.contains(contact)){
							list_search.add(contact);
						}
					}
				}
				(dialer != null ? dialer : contacts).search(list_search);
			}else{
				(dialer != null ? dialer : contacts).search(list);
			}
		}
	}

}
