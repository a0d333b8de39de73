/*
 * Adds 53 contacts to the Device provider before each test, two per letter A to Z plus one more,
 * and reads them into the app. It then adds ContactFragment to a bare FragmentActivity and works
 * on its contactsList. One test touches the letter index and checks where the list lands. The
 * other types queries into the search field, checks the filtered counts and taps a row to see
 * which Contact is handed to ContactDetailActivity.
 */
package com.talsalia.mihutao.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.activity.ContactDetailActivity;
import com.talsalia.mihutao.tools.Contact;
import com.talsalia.mihutao.ui.ContactView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The stand-alone contact list: letter index and search. */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {
	private FragmentActivity host;
	private View page;
	private ListView list;

	@Before
	public void open() {
		Device.install();
		for (char letter = 'A'; letter <= 'Z'; letter++) {
			for (int i = 1; i <= 2; i++) {
				// Ids are the letter plus the index, and sort keys start with the letter, so the
				// list groups by it. Numbers are 1370000 followed by the letter's char code and
				// then the index.
				Device.contact(letter + "" + i, "联系人" + letter + i, letter + (i == 1 ? "ANYI" : "ANER") + " 人", "1370000" + (int) letter + i);
			}
		}
		// Searching by zs or zhang must find this contact alone.
		Device.contact("zs", "张三", "ZHANG 张 SAN 三", "13900006001");
		Device.load();
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactFragment()).commitNow();
		page = host.getSupportFragmentManager().getFragments().get(0).getView();
		list = page.findViewById(R.id.contactsList);
		Wait.until(() -> true);
	}

	@Test
	public void letterIndexJumpsToFirstContactOfLetter() {
		assertEquals(53, list.getAdapter().getCount());
		assertEquals(0, list.getFirstVisiblePosition());
		ContactView index = page.findViewById(R.id.contacts_abc);
		// The index has 27 rows, # then A to Z, and this is the height divided by 27, rounded up.
		// Touching at 13.5 rows lands in the middle of the row with index 13.
		int row = (index.getHeight() + 26) / 27;
		// "#ABC..." : M is the 14th row.
		DialerTest.touch(index, MotionEvent.ACTION_DOWN, 5, row * 13.5f);
		Wait.until(() -> true);
		// A to L take 2 × 12 = 24 rows, so the first M contact is at position 24.
		assertEquals(24, list.getFirstVisiblePosition());
		assertEquals("M", ((TextView) list.getChildAt(0).findViewById(R.id.contact_letter)).getText().toString());
	}

	@Test
	public void searchFiltersAndTapOpensContact() {
		TextView search = page.findViewById(R.id.contacts_search);
		search.setText("zs");
		Wait.until(() -> true);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("张三", ((Contact) list.getAdapter().getItem(0)).name);
		// M is char 77, so only M1 and M2 have numbers that contain 137000077 (1370000771 and
		// 1370000772).
		search.setText("137000077");
		assertEquals(2, list.getAdapter().getCount());
		// An empty query must bring back all 53 rows.
		search.setText("");
		assertEquals(53, list.getAdapter().getCount());

		search.setText("zhang");
		Wait.until(() -> true);
		// Tapping the only remaining row passes its Contact as a serializable extra under
		// ContactDetailActivity.TAG.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Contact picked = (Contact) shadowOf(host).getNextStartedActivity().getSerializableExtra(ContactDetailActivity.TAG);
		assertEquals("张三", picked.name);
	}
}
