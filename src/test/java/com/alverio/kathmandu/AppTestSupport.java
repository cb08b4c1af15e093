package com.alverio.kathmandu;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.alverio.kathmandu.activity.DashboardActivity;
import com.alverio.kathmandu.activity.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import nz.co.quavazo.R;

/**
 * Runs the app as a user does, against the replacement server: the app's background tasks run as
 * soon as they are started and report on the main looper, which the helpers here drain.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	/**
	 * The replacement server accepts this login with QA_PASSWORD, and every test that needs a
	 * logged-in user relies on the pair.
	 */
	protected static final String QA_LOGIN = "qa.user@company.example";
	protected static final String QA_PASSWORD = "PASSWORD_PLACEHOLDER";

	@Before
	public void setUpDevice() {
		// An AsyncTask's background work runs inline on the thread that starts it. Its result
		// still goes through the main looper, which idle() drains.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// a phone has a device id; Robolectric's settings start without one
		Settings.Secure.putString(KMDApplication.app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
	}

	/**
	 * Lets two seconds pass, drawing the windows at each frame as a phone's screen does:
	 * Robolectric runs the frames but draws nothing, and scrolling views move as they draw.
	 */
	protected static void idle() {
		// 40 frames of 50 ms make the two seconds. Each frame runs the looper and then redraws
		// every window.
		for (int frame = 0; frame < 40; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
			for (String name : windows.getViewRootNames()) {
				View root = windows.getRootView(name);
				// A window not yet laid out has zero size, and createBitmap rejects a zero
				// dimension.
				if (root.getWidth() > 0 && root.getHeight() > 0) {
					root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
				}
			}
		}
		// Runs whatever the last frame's drawing posted, without moving the clock on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dashboard, as the launcher starts it. */
	protected static DashboardActivity startDashboard() {
		return Robolectric.buildActivity(DashboardActivity.class).setup().get();
	}

	/** Taps a dashboard button and starts the MainActivity it asks for. */
	protected static MainActivity openFromDashboard(int buttonId) {
		return openControllerFromDashboard(buttonId).get();
	}

	/** As openFromDashboard, keeping the controller that drives the screen's lifecycle. */
	protected static ActivityController<MainActivity> openControllerFromDashboard(int buttonId) {
		// The click only records the intent. getNextStartedActivity takes it off the queue, so
		// each call uses up one started activity.
		startDashboard().findViewById(buttonId).performClick();
		Intent next = shadowOf(KMDApplication.app).getNextStartedActivity();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		idle();
		return main;
	}

	/**
	 * Indexes follow the pager: 0 stores, 1 card, 2 shop, 3 account.
	 */
	protected static Fragment tab(MainActivity main, int index) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
	}

	protected static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	protected static CharSequence error(View root, int id) {
		return ((EditText) root.findViewById(id)).getError();
	}

	/** The message of the alert shown last, null when none shows. */
	protected static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed alert counts as none, so an earlier alert's message is not read again once
		// it has closed.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Gives the device a GPS fix a minute after the last one, as a phone's GPS would. */
	protected static void setLocation(double latitude, double longitude) {
		// Moving the clock on first gives this fix a later time than the one before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		// Both times are read after the clock moved, so the fix counts as the newest.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) KMDApplication.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
	}

	/** Joins a network of the given type (a ConnectivityManager TYPE_), or leaves it when negative. */
	protected static void setNetwork(int type) {
		ConnectivityManager manager = (ConnectivityManager) KMDApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline is shown as a null active network. The subtype is always 0.
		shadowOf(manager).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		// Setting the network info notifies no one. The app hears of the change only through this
		// broadcast.
		KMDApplication.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	/** Logs in through the account tab's form. */
	protected static void logIn(MainActivity main, String login, String password) {
		// The account tab must be showing the login form, else findViewById returns null and
		// type() fails.
		View form = tab(main, 3).getView();
		type(form, R.id.login_login, login);
		type(form, R.id.login_password, password);
		click(form, R.id.login_submit);
	}
}
