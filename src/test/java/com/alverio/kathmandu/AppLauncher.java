/*
 * Launches the app's launcher activity under Robolectric as a phone would at first start, then
 * reports what the first screen shows. The test reads the package's requested permissions and
 * grants them before the activity exists, so the grant is already in place when the activity is
 * created. It then resolves the launcher intent to an Activity class and sets that activity up. It
 * lets the main looper run, renders the decor view to a PNG, and walks the view tree to print the
 * buttons.
 */
package com.alverio.kathmandu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone does: the manifest's permissions granted as at install, then the
 * launcher intent. Writes a screenshot of the first screen to target/ and prints its buttons.
 * Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// GET_PERMISSIONS makes the manager fill requestedPermissions from the manifest; without
		// the flag that array is null.
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent's component names the manifest's launcher activity; asSubclass throws
		// ClassCastException if that class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Advances the paused main looper's clock by three seconds, so posted and delayed work
		// runs before the screenshot is taken.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		View root = activity.getWindow().getDecorView();
		// Setup has laid out the decor view, so its size is the emulated screen's; a zero width or
		// height would make createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		String file = "target/" + launcher.getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + ", screenshot " + file);
		printButtons(root);
	}

	/**
	 * Depth-first walk: a Button is printed with its enabled state, any ViewGroup has each child
	 * visited in order, and other views are ignored.
	 */
	private static void printButtons(View view) {
		if (view instanceof Button) {
			Button button = (Button) view;
			System.out.println("  [" + button.getText() + "] " + (button.isEnabled() ? "enabled" : "disabled"));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printButtons(group.getChildAt(i));
			}
		}
	}
}
