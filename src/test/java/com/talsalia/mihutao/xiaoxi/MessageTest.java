/*
 * Robolectric tests that drive the message screen AXiaoXi, its dbutil table and
 * ContacterSyncService's NEWS poll against the local stub.Server, which is started before any test
 * runs. The list test saves two rows itself. It deletes one through the swipe menu and the other
 * through the confirm dialog, and after each step it checks both the adapter and a freshly read
 * table. The poll tests queue one server message for a phone put on the UserConfig singleton,
 * create the service, and wait for the notification, the saved row or the dialog over
 * MainActivity. Two more tests check that a destroyed service leaves nothing scheduled and that a
 * table already at version 4 keeps its rows.
 */
package com.talsalia.mihutao.xiaoxi;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalia.mihutao.R;
import com.talsalia.mihutao.Wait;
import com.talsalia.mihutao.activity.MainActivity;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.fragment.DialerTest;
import com.talsalia.mihutao.service.ContacterSyncService;
import com.talsalia.mihutao.ui.DialogCommon;
import com.talsalia.mihutao.ui.DialogConfirm;
import com.talsalia.mihutao.ui.SwipeMenuListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The message centre and the NEWS poll that fills it. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@BeforeClass
	public static void server() {
		// start() returns at once when a server already runs in this JVM, so calling it from each
		// test class is harmless.
		stub.Server.start();
	}

	@Test
	public void messagesAreListedSwipeDeletedAndCleared() {
		Context context = RuntimeEnvironment.getApplication();
		dbutil db = new dbutil(context);
		db.save(new XiaoXi("旧消息", "内容一", "2024-01-01 10:00:00"));
		// The second save carries the later time, and the check below expects it in row 0.
		db.save(new XiaoXi("新消息", "内容二", "2024-01-02 10:00:00"));
		ActivityController<AXiaoXi> controller = Robolectric.buildActivity(AXiaoXi.class).setup();
		// Runs whatever setup posted to the main looper before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		SwipeMenuListView list = controller.get().findViewById(R.id.xiaoxi);
		assertEquals(2, list.getAdapter().getCount());
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		assertEquals("新消息", ((TextView) row.findViewById(R.id.xiaoxi_title)).getText().toString());

		// Opens the row's swipe menu. The row's child 1 is then taken as the menu, and that menu's
		// first child as the delete button.
		DialerTest.swipeLeft(list, row);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		// A new dbutil reads the table again, so this checks what was stored, not the adapter's
		// copy.
		List<XiaoXi> left = new dbutil(context).find();
		assertEquals(1, left.size());
		assertEquals("旧消息", left.get(0).getTitle());
		assertEquals(1, list.getAdapter().getCount());

		// The title bar's second right icon is expected to ask for confirmation before clearing
		// everything.
		controller.get().findViewById(R.id.iv_title_right2).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogConfirm);
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(new dbutil(context).find().isEmpty());

		// An empty table still opens the screen.
		controller.pause().resume();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void newsArrivesAsNotificationAndSavedMessage() {
		// news() queues the message on the server and returns the phone, so one call both feeds
		// the poll and sets the phone it polls for. The server keeps a queue per phone, and each
		// NEWS answer takes one message. Using a different phone in each test keeps their messages
		// apart.
		UserConfig.instance().phone = stub.Server.news("17756000001", "系统通知", "话费已到账");
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.buildService(ContacterSyncService.class).create();
		Wait.idle(1000);
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		// The reply comes back from a network call, so the notification is awaited rather than
		// expected right after create.
		assertTrue(Wait.until(() -> shadowOf(manager).size() == 1));
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("系统通知", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("话费已到账", notification.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(notification.contentIntent);
		// Tapping the notification must open the message screen.
		assertEquals(AXiaoXi.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(ContacterSyncService.change);
		// The saved row is awaited on its own, since it may land after the notification.
		assertTrue(Wait.until(() -> new dbutil(context).find().size() == 1));
		assertEquals("话费已到账", new dbutil(context).find().get(0).getMsg2());
	}

	@Test
	public void stoppedServiceNoLongerPolls() {
		Robolectric.buildService(ContacterSyncService.class).create().destroy();
		// Robolectric reports Duration.ZERO when the main looper has nothing queued, so a poll the
		// service left posted would fail this test.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void upgradeOpensTableThatAlreadyHasMsg2() {
		Context context = RuntimeEnvironment.getApplication();
		// Builds the database by hand, with the table already holding msg2, and marks it as
		// version 4. Opening it through dbutil must then keep the row and its msg2 value.
		SQLiteDatabase old = context.openOrCreateDatabase("xiaoxi.db", Context.MODE_PRIVATE, null);
		old.execSQL("create table xiaox(_id integer primary key autoincrement,title varchar(30),msg2 varchar(200),time varchar(30))");
		old.execSQL("insert into xiaox(title,msg2,time) values(?,?,?)", new Object[] { "旧消息", "内容一", "2024-01-01 10:00:00" });
		old.setVersion(4);
		old.close();
		List<XiaoXi> kept = new dbutil(context).find();
		assertEquals(1, kept.size());
		assertEquals("内容一", kept.get(0).getMsg2());
	}

	@Test
	public void flashNoteOpensMessageCentre() {
		UserConfig config = UserConfig.instance();
		config.phone = stub.Server.news("17756000002", "活动消息", "充值有礼");
		config.isLogin = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Robolectric.buildService(ContacterSyncService.class).create();
		Wait.idle(1000);
		// The message is expected as a DialogCommon over MainActivity. Its OK button is checked to
		// start AXiaoXi, through the activity's next started intent.
		assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof DialogCommon));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("活动消息", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("充值有礼", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		dialog.findViewById(R.id.dialog_ok).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AXiaoXi.class.getName(), next.getComponent().getClassName());
	}
}
