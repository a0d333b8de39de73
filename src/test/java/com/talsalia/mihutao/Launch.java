package com.talsalia.mihutao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.talsalia.mihutao.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -q test -Dtest=Launch): the host's part only. With the replacement
 * server up it starts the app's launcher activity as Android would (or the activity named by
 * -Dlaunch.activity=<class>), runs the main looper, opens each screen the app starts, hands a
 * finished screen's result back to the one that asked for it, and saves a PNG of every screen to
 * target/screens/. With -Dlaunch.login=<phone>:<password> it types that account, which the
 * replacement server then holds, into the login screen and presses 登录, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	private final File dir = new File("target/screens");
	private int shots;

	@Test
	public void start() throws Exception {
		stub.Server.start();
		dir.mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		String name = System.getProperty("launch.activity", "");
		Intent intent = name.isEmpty()
				? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name);
		Deque<Activity> screens = new ArrayDeque<>();
		Deque<ShadowActivity.IntentForResult> starts = new ArrayDeque<>();
		screens.push(open(intent));
		for (int steps = 0; !screens.isEmpty() && steps < 8; steps++) {
			Activity top = screens.peek();
			ShadowActivity.IntentForResult next = null;
			for (int i = 0; i < 80 && next == null && !top.isFinishing(); i++) {
				Wait.idle(100);
				Thread.sleep(50);
				next = shadowOf(top).getNextStartedActivityForResult();
			}
			if (!top.isFinishing()) {
				save(top);
			}
			if (next != null && next.intent.getComponent() != null) {
				starts.push(next);
				screens.push(open(next.intent));
			} else if (top.isFinishing() && !starts.isEmpty()) {
				screens.pop();
				ShadowActivity.IntentForResult start = starts.pop();
				if (start.requestCode >= 0) {
					shadowOf(screens.peek()).receiveResult(start.intent,
							shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
				}
			} else {
				break;
			}
		}
	}

	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		String login = System.getProperty("launch.login", "");
		if (activity instanceof LoginActivity && login.contains(":")) {
			save(activity);
			String[] account = login.split(":", 2);
			stub.Server.user(account[0], account[1]);
			((EditText) activity.findViewById(R.id.edit_phone)).setText(account[0]);
			((EditText) activity.findViewById(R.id.edit_password)).setText(account[1]);
			activity.findViewById(R.id.login_commit).performClick();
		}
		return activity;
	}

	private void save(Activity activity) throws Exception {
		for (int i = 0; i < 20; i++) {
			Wait.idle(100);
			Thread.sleep(100);
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
