/*
 * End-to-end tests of the main user journeys, driven through AppTestSupport's helpers: dashboard
 * buttons following login and connectivity, online shop links, the background image fetched on
 * Wi-Fi, the support number chosen from the location, and MainActivity's tabs, back handling and
 * offline fragments. Each test changes device state with setNetwork, setLocation or logIn, and
 * each of these ends by draining the main looper. The test then inspects views, started intents or
 * the shared KMDApplication.app data store. The small private helpers compare dashboard button
 * states and pull out the bitmap an ImageView shows.
 */
package com.alverio.kathmandu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alverio.kathmandu.AppTestSupport;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.DataStore;
import com.alverio.kathmandu.fragment.BrowserFrag;
import com.alverio.kathmandu.fragment.OfflineFrag;
import com.alverio.kathmandu.fragment.account.AccountRegisterFrag;
import com.alverio.kathmandu.fragment.card.MyCardFrag;
import com.alverio.kathmandu.fragment.login.LoginFrag;
import com.alverio.kathmandu.fragment.shop.ShopOnlineFrag;
import com.alverio.kathmandu.fragment.stores.StoresMainFrag;

import java.io.File;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import nz.co.quavazo.R;

public class AppJobsTest extends AppTestSupport {

	@Test
	public void dashboardFollowsLoginAndConnectivity() {
		// A fresh dashboard starts online and logged out, so the login, register, account and card
		// buttons are all enabled.
		DashboardActivity dashboard = startDashboard();
		assertButtons(dashboard, "Login", true, true, true, true);

		// The already-started dashboard must update from the connectivity broadcast that
		// setNetwork sends, disabling every account-related button.
		setNetwork(-1);
		assertButtons(dashboard, "Login", false, false, false, false);

		// The connection has to be back before the login request can reach the server; the
		// dashboard is then started anew so it is built from the logged-in state.
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		MainActivity main = openFromDashboard(R.id.login);
		logIn(main, QA_LOGIN, QA_PASSWORD);
		main.finish();
		dashboard = startDashboard();
		// Logged in, the login button reads Logout and register is disabled.
		assertButtons(dashboard, "Logout", true, false, true, true);

		setNetwork(-1);
		// Offline while logged in, the card button is the only account-related one that stays
		// enabled.
		assertButtons(dashboard, "Logout", false, false, false, true);
	}

	@Test
	public void shopOnlineOpensEachCountrysShop() {
		MainActivity main = openFromDashboard(R.id.shops);
		View shop = tab(main, 2).getView();
		// Each row pairs a view id name with the URL its tap must open. The id is looked up by
		// name through getIdentifier, so the layout must declare ids named exactly AU, NZ and UK.
		String[][] shops = { { "AU", "http://au.shop.example/?intcmp=android_app" }, { "NZ", "http://nz.shop.example/?intcmp=android_app" },
				{ "UK", "http://uk.shop.example/?intcmp=android_app" } };
		for (String[] country : shops) {
			click(shop, main.getResources().getIdentifier(country[0], "id", main.getPackageName()));
			// getNextStartedActivity takes the intent off the shadow application's queue, so each
			// loop reads only the intent its own tap started.
			Intent browser = shadowOf(KMDApplication.app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(country[1], browser.getDataString());
		}
	}

	@Test
	public void backgroundImageFetchedOnWifiShownAndRestored() {
		// On mobile data no image is fetched, so the store's backgroundImage stays null.
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		assertNull(KMDApplication.app.dataStore.backgroundImage);

		// Joining Wi-Fi triggers the fetch. The test expects an image 320 pixels wide, with its
		// name kept in the BackgroundImage preferences.
		setNetwork(ConnectivityManager.TYPE_WIFI);
		Bitmap image = KMDApplication.app.dataStore.backgroundImage;
		assertNotNull(image);
		assertEquals(320, image.getWidth());
		assertEquals("Spring range", KMDApplication.app.getSharedPreferences("BackgroundImage", Context.MODE_PRIVATE).getString("name", null));
		// The dashboard and the login fragment must both show the very Bitmap instance that the
		// store holds.
		assertSame(image, shown(startDashboard().findViewById(R.id.background)));
		assertSame(image, shown(tab(openFromDashboard(R.id.login), 3).getView().findViewById(R.id.background)));

		// Exactly one cached file prefixed image_ must exist. Its modification time is set to 1000
		// ms, so a rewrite on the next Wi-Fi join would show as a changed timestamp.
		File[] saved = KMDApplication.app.getFilesDir().listFiles((dir, name) -> name.startsWith("image_"));
		assertEquals(1, saved.length);
		saved[0].setLastModified(1000);
		setNetwork(-1);
		setNetwork(ConnectivityManager.TYPE_WIFI);
		assertEquals(1000, saved[0].lastModified());

		// the next start, offline
		setNetwork(-1);
		// A new DataStore has no image in memory, as on a restart; process() must reload the
		// 320-pixel image from the saved file while offline.
		KMDApplication.app.dataStore = new DataStore();
		KMDApplication.app.bgImageHelper.process();
		assertEquals(320, KMDApplication.app.dataStore.backgroundImage.getWidth());
	}

	@Test
	public void countryFromTheLocationGivesTheSupportNumber() {
		// A fix that geocodes to AU sets the user's country and picks AU's support number.
		setLocation(-33.87, 151.21);
		assertEquals("AU", KMDApplication.app.dataStore.getUserCountryCode());
		assertEquals("1800 555 0101", KMDApplication.app.dataStore.getUserCountrySupportPhone());
		MainActivity main = openFromDashboard(R.id.login);
		View login = tab(main, 3).getView();
		assertOnlySupportButton(login, R.id.call_kathmandu_au);

		setLocation(51.50, -0.12);
		assertEquals("GB", KMDApplication.app.dataStore.getUserCountryCode());
		assertEquals("0800 555 0103", KMDApplication.app.dataStore.getUserCountrySupportPhone());
		// Back leaves the reset-failure panel for the login form, so the forgot-password flow can
		// be run again under the new country.
		main.onBackPressed();
		idle();
		assertOnlySupportButton(login, R.id.call_kathmandu_uk);
		// A country other than AU, NZ and GB keeps its own code but is given the same support
		// number as GB.
		setLocation(48.85, 2.35);
		assertEquals("FR", KMDApplication.app.dataStore.getUserCountryCode());
		assertEquals("0800 555 0103", KMDApplication.app.dataStore.getUserCountrySupportPhone());
	}

	/**
	 * Drives the forgot-password form to its failure panel with an unknown login. It then checks
	 * that, of the three call buttons, only the given one is VISIBLE and the others are GONE.
	 */
	private void assertOnlySupportButton(View login, int shown) {
		click(login, R.id.login_forgotpass);
		type(login, R.id.forgotpass_login, "nobody@example.com");
		click(login, R.id.forgotpass_submit);
		for (int call : new int[] { R.id.call_kathmandu_au, R.id.call_kathmandu_nz, R.id.call_kathmandu_uk }) {
			assertEquals(call == shown ? View.VISIBLE : View.GONE, login.findViewById(call).getVisibility());
		}
	}

	@Test
	public void tabsBackAndConnectivity() {
		ActivityController<MainActivity> controller = openControllerFromDashboard(R.id.shops);
		MainActivity main = controller.get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Both directions are checked: paging the ViewPager moves the action bar's selection, and
		// selecting a tab moves the pager.
		pager.setCurrentItem(1);
		idle();
		assertEquals(1, main.getActionBar().getSelectedNavigationIndex());
		main.getActionBar().getTabAt(3).select();
		idle();
		assertEquals(3, pager.getCurrentItem());

		// the menu's login item shows the login in place on the account tab, else switches to it
		click(tab(main, 3).getView(), R.id.not_registered);
		// tab(main, 3) returns the fragment now shown in the account section, so the register
		// fragment replaces the login one in place, and back restores it.
		assertTrue(tab(main, 3) instanceof AccountRegisterFrag);
		main.onBackPressed();
		idle();
		assertTrue(tab(main, 3) instanceof LoginFrag);
		main.getActionBar().getTabAt(2).select();
		idle();
		// From tab 2 the login item switches the pager to the account tab.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_login));
		idle();
		assertEquals(3, pager.getCurrentItem());
		main.getActionBar().getTabAt(1).select();
		idle();
		// Tab 1 holds a LoginFrag while logged out, so the item shows the login there and the
		// pager stays on tab 1.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_login));
		idle();
		assertEquals(1, pager.getCurrentItem());

		// Offline, the stores, card and account tabs swap to OfflineFrag while the shop tab keeps
		// ShopOnlineFrag; reconnecting restores their online fragments.
		setNetwork(-1);
		assertTrue(tab(main, 1) instanceof OfflineFrag);
		assertTrue(tab(main, 3) instanceof OfflineFrag);
		assertTrue(tab(main, 0) instanceof OfflineFrag);
		assertTrue(tab(main, 2) instanceof ShopOnlineFrag);
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		assertTrue(tab(main, 0) instanceof StoresMainFrag);
		assertTrue(tab(main, 1) instanceof LoginFrag);
		assertTrue(tab(main, 3) instanceof LoginFrag);

		// With nothing left to pop, back finishes the activity.
		main.onBackPressed();
		idle();
		assertTrue(main.isFinishing());
		// gone, the screen hears no more of the network
		controller.pause().stop().destroy();
		setNetwork(-1);
	}

	/**
	 * Assumes the ImageView holds a BitmapDrawable; any other drawable fails the cast.
	 */
	private static Bitmap shown(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	/**
	 * Stores and shops must be enabled in every state; the other four buttons follow the flags in
	 * order.
	 */
	private static void assertButtons(DashboardActivity dashboard, String login, boolean loginOn, boolean registerOn, boolean accountOn, boolean cardOn) {
		Button button = (Button) dashboard.findViewById(R.id.login);
		assertEquals(login, button.getText().toString());
		assertEquals(loginOn, button.isEnabled());
		assertEquals(registerOn, dashboard.findViewById(R.id.register).isEnabled());
		assertEquals(accountOn, dashboard.findViewById(R.id.account).isEnabled());
		assertEquals(cardOn, dashboard.findViewById(R.id.card).isEnabled());
		assertTrue(dashboard.findViewById(R.id.stores).isEnabled());
		assertTrue(dashboard.findViewById(R.id.shops).isEnabled());
	}
}
