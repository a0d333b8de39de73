package com.talsalia.mihutao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -q test -Dtest=Launch): the host's part only. With the replacement
 * server up it starts the app's launcher activity as Android would (or the activity named by
 * -Dlaunch.activity=<class>), runs the main looper, follows each screen the app opens and saves
 * a PNG of every screen to target/screens/.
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
		Activity activity = open(intent);
		for (int screens = 0; activity != null && screens < 6; screens++) {
			Intent next = null;
			for (int i = 0; i < 80 && next == null; i++) {
				Wait.idle(100);
				Thread.sleep(50);
				next = shadowOf(activity).getNextStartedActivity();
			}
			save(activity);
			activity = next == null || next.getComponent() == null ? null : open(next);
		}
	}

	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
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
