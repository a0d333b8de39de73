/*
 * Shows contacts in a list with a letter index bar and a search box. loadData finds the views and
 * builds the adapter from ContactDB's result, whose three slots are used as a key list, a
 * key-to-position map and the contact list; initListener then wires row clicks to a detail screen
 * and index-bar touches to list jumps. Search results come back through search, which refills the
 * adapter's backing list in place. initListener relies on loadData having run, since both
 * listeners use views that loadData finds.
 */
package com.talsalia.mihutao.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.activity.AppManager;
import com.talsalia.mihutao.activity.ContactDetailActivity;
import com.talsalia.mihutao.adapter.ContactsListAdapter;
import com.talsalia.mihutao.listener.ContactSearchListener;
import com.talsalia.mihutao.tools.Contact;
import com.talsalia.mihutao.tools.ContactDB;
import com.talsalia.mihutao.ui.ContactView;
import com.talsalia.mihutao.ui.SearchText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContactFragment extends BaseFragment implements
		ContactSearchListener {
	public final static int FRESH = 0;
	private ListView contactsList;
	private ContactView contacts_abc;
	private SearchText contacts_search;
	/**
	 * lists holds every contact; list_adapter is what the adapter shows, and search refills it
	 * rather than replacing it, so the adapter keeps a valid reference.
	 */
	private List<Contact> lists;
	private List<Contact> list_adapter;
	private ContactsListAdapter adapter;
	private Map<String, Integer> ints;
	private List<String> list_str;
	private LayoutInflater inflater;
	private Object[] os;

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};

	@Override
	public void initVariables() {
		lists = new ArrayList<Contact>();
		list_adapter = new ArrayList<Contact>();
	}

	@Override
	public View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		return inflater.inflate(R.layout.fragment_contacts, null);
	}

	@Override
	public void loadData(View view) {
		contactsList = (ListView) view.findViewById(R.id.contactsList);

		contacts_search = (SearchText) view.findViewById(R.id.contacts_search);
		contacts_search.setContacts(this);

		contacts_abc = (ContactView) view.findViewById(R.id.contacts_abc);

		loadContactsAdapter();
	}

	@Override
	public void initListener() {
		contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle mBundle = new Bundle();
				// position indexes list_adapter, so after a search the clicked row maps to the
				// filtered contact, not to the full list.
				mBundle.putSerializable("ContactDetailActivity",
						list_adapter.get(position));
				AppManager.getAppManager().startActivity(getActivity(),
						ContactDetailActivity.class, mBundle);
			}
		});
		// Maps the touch height on the 27-letter index bar to a list position
		contacts_abc.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// Only touches with no modifier keys held are handled.
					if (event.getMetaState() == 0) {
						int h = contacts_abc.getHeight();
						int t;
						// t is one letter cell's height, rounded up so 27 cells cover the whole
						// bar; for example h=540 gives t=20 and h=550 gives t=21.
						if (h % 27 == 0) {
							t = h / 27;
						} else {
							t = h / 27 + 1;
						}
						float s = event.getY();
						// Cell number counted from 1: when s/t is not whole it is truncated after
						// adding 1, and an exact multiple stays as is; for example s=45, t=20
						// gives 3.25, then 3, while s=40 gives 2.
						int i = (int) (s % t == 0 ? s / t : (s / t + 1));
						// A touch at or above the very top gives the first letter.
						if (i > 27) {
							// Touches below the bar still report a position, so i is capped at the
							// last letter.
							i = 27;
						} else if (i < 1) {
							i = 1;
						}

						String key = contacts_abc.str.substring(i - 1, i);
						// '#' always jumps to the top; any other key jumps only when list_str
						// holds it, so letters without contacts are ignored.
						if ("#".equals(key)) {
							contactsList.setSelection(0);
						} else if (list_str.contains(key)) {
							// An '@' key is looked up in ints under '#'.
							if ("@".equals(key)) {
								key = "#";
							}
							// Any exception here, such as unboxing a missing ints entry, is
							// swallowed by the catch below, leaving the list where it was.
							contactsList.setSelection(ints.get(key));
						}
					}
				} catch (Exception e) {
				}
				// Returning true consumes every touch, so the bar keeps receiving the whole
				// gesture.
				return true;
			}
		});

	}

	// ************************************************************
	// *******************【Contacts list】***********************
	// ************************************************************
	@SuppressWarnings("unchecked")
	private void loadContactsAdapter() {
		// Must run first: it fills os, ints and list_str, which the adapter and the touch handler
		// read.
		setAbcAdapter(0);

		if (os != null) {
			lists = (List<Contact>) os[2];
		}
		list_adapter.addAll(lists);
		// The adapter keeps the list_adapter reference itself, which search later refills.
		adapter = new ContactsListAdapter(inflater, list_adapter, ints);
		if (contactsList != null) {
			contactsList.setAdapter(adapter);
		}
		// The search box gets the full list; its filtered results return through search.
		contacts_search.setContactsLists(lists);
	}

	// Contacts adapter
	@SuppressWarnings("unchecked")
	private void setAbcAdapter(int type) {
		switch (type) {
		case 0:
			os = ContactDB.Instance().getAllOb();
			break;
		default:
			break;
		}
		// When ContactDB returns null, an empty key list, map and contact list keep the casts
		// below and later lookups working.
		if (os == null) {
			os = new Object[3];
			os[0] = new LinkedList<String>();
			os[1] = new HashMap<String, Integer>();
			os[2] = new LinkedList<Contact>();

		}
		ints = (Map<String, Integer>) os[1];
		list_str = (List<String>) os[0];
		// Hands the key-to-position map to the index bar.
		if (contacts_abc != null) {
			contacts_abc.setData(ints);
		}
	}

	@Override
	public void search(List<Contact> lists) {
		// Clears and refills the same list object, so the adapter, holding that reference, shows
		// the new rows after notifyDataSetChanged.
		list_adapter.clear();
		list_adapter.addAll(lists);
		adapter.notifyDataSetChanged();
	}
}
