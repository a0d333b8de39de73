/*
 * Checks that the help, about and feedback screens show or send what the Server holds. Help
 * entries and about text arrive over the network and are polled with Wait.until. The feedback test
 * reads back what the Server stored for the phone set on UserConfig.
 */
package com.talsalia.mihutao.activity;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.YijianfankuiActivity;
import com.talsalia.mihutao.entity.UserConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Help centre, about page and feedback against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {

	@BeforeClass
	public static void server() {
		stub.Server.start();
	}

	@Test
	public void helpListsTheServersEntries() {
		HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ExpandableListView list = a.findViewById(R.id.help_center);
		// Three help groups are expected from the server before the first is expanded.
		assertTrue(Wait.until(() -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() == 3));
		assertEquals("帮助中心", ((TextView) a.findViewById(R.id.main_title)).getText().toString());
		list.expandGroup(0);
		// Expanding only schedules the child views, so the looper runs once before they are looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("如何拨打电话？", ((TextView) list.findViewById(R.id.help_title)).getText().toString());
		assertTrue(((TextView) list.findViewById(R.id.help_content)).getText().toString().startsWith("在拨号页输入号码"));
	}

	@Test
	public void aboutShowsVersionAndText() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView text = a.findViewById(R.id.about_text);
		// The version label is set at once, while the about text is polled because it is fetched.
		assertEquals("版本：V1.0.0", ((TextView) a.findViewById(R.id.about_version)).getText().toString());
		assertTrue(Wait.until(() -> text.getText().toString().startsWith("本应用是一款回拨网络电话")));
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() {
		UserConfig.instance().phone = "17756000101";
		YijianfankuiActivity a = Robolectric.buildActivity(YijianfankuiActivity.class).setup().get();
		a.findViewById(R.id.btn_commit).performClick();
		// Empty feedback is refused with a toast on the click itself.
		assertEquals("请输入您的宝贵建议!", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et)).setText("希望增加夜间模式");
		a.findViewById(R.id.btn_commit).performClick();
		assertTrue(Wait.until(() -> "提交成功!".equals(ShadowToast.getTextOfLatestToast())));
		// Exactly one entry is stored for this phone, so the refused empty one was never sent.
		assertEquals(1, stub.Server.feedback("17756000101").size());
		assertEquals("希望增加夜间模式", stub.Server.feedback("17756000101").get(0));
	}
}
