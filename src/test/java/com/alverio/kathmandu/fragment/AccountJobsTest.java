/*
 * Tests the account flows as a user drives them through MainActivity's account tab. These are
 * logging in, opening an account page in the in-app browser, the forgotten-password panels,
 * registration, logging out from the menu and from the dashboard, and a token the server has
 * dropped. Each step types into the tab's views and then clicks, and click drains the looper so
 * that the request's reply has been handled before the asserts run. Results are read from
 * authManager, dataStore, the latest alert dialog, started intents, and panel visibility through
 * assertShows.
 */
package com.alverio.kathmandu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.alverio.core.exception.NotFoundException;
import com.alverio.kathmandu.AppTestSupport;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.activity.DashboardActivity;
import com.alverio.kathmandu.activity.MainActivity;
import com.alverio.kathmandu.data.service.CustomerService;
import com.alverio.kathmandu.fragment.account.AccountPagesFrag;
import com.alverio.kathmandu.fragment.card.MyCardFrag;
import com.alverio.kathmandu.fragment.login.LoginFrag;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import nz.co.quavazo.R;

public class AccountJobsTest extends AppTestSupport {

	@Test
	public void logIn() {
		MainActivity main = openFromDashboard(R.id.login);
		View form = tab(main, 3).getView();
		assertTrue(tab(main, 3) instanceof LoginFrag);

		// Submitting an empty form sets a field error and sends nothing, so no alert appears.
		click(form, R.id.login_submit);
		assertEquals("Please enter your login.", String.valueOf(error(form, R.id.login_login)));
		assertNull(alertMessage());

		// A wrong password leaves the user logged out and shows the returned message in an alert.
		logIn(main, QA_LOGIN, "wrongpassword");
		assertEquals("Your login or password is incorrect.", alertMessage());
		assertFalse(KMDApplication.app.authManager.isLoggedIn());

		logIn(main, QA_LOGIN, QA_PASSWORD);
		assertTrue(KMDApplication.app.authManager.isLoggedIn());
		// Logging in swaps both the account tab and the card tab to their logged-in fragments.
		assertTrue(tab(main, 3) instanceof AccountPagesFrag);
		assertTrue(tab(main, 1) instanceof MyCardFrag);
		// The page list is looked up by id 1, so the fragment must give its ListView that id; six
		// account pages are expected.
		ListView pages = (ListView) tab(main, 3).getView().findViewById(1);
		assertEquals(6, pages.getAdapter().getCount());
		// Preparing a fresh RoboMenu shows which items the logged-in state adds.
		RoboMenu menu = new RoboMenu(main);
		main.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_item_logout));
	}

	@Test
	public void accountPageOpensInTheBrowser() {
		MainActivity main = openFromDashboard(R.id.login);
		logIn(main, "sam.tane@example.co.nz", "tramping7");
		ListView pages = (ListView) tab(main, 3).getView().findViewById(1);
		// Position 1 is the order-history page, and clicking that position opens it.
		assertEquals("Order history", pages.getItemAtPosition(1));
		pages.performItemClick(pages.getChildAt(1), 1, 1);
		idle();

		assertTrue(tab(main, 3) instanceof BrowserFrag);
		WebView browser = (WebView) tab(main, 3).getView().findViewById(R.id.browser);
		String url = shadowOf(browser).getLastLoadedUrl();
		// Only the start and end of the URL are compared, because the session id between them is
		// not known to the test.
		assertTrue(url, url.startsWith("https://www.store.example/mobileapi?MSID=") && url.endsWith("&page=orders"));

		// Back pops the browser fragment and restores the page list.
		main.onBackPressed();
		idle();
		assertTrue(tab(main, 3) instanceof AccountPagesFrag);
	}

	@Test
	public void forgottenPassword() {
		ActivityController<MainActivity> controller = openControllerFromDashboard(R.id.login);
		MainActivity main = controller.get();
		View login = tab(main, 3).getView();
		click(login, R.id.login_forgotpass);
		assertShows(login, R.id.layout_forgotpassword);

		// An empty submit sets the error on the forgot-password login field.
		click(login, R.id.forgotpass_submit);
		assertEquals("Please enter your login.", String.valueOf(error(login, R.id.forgotpass_login)));

		type(login, R.id.forgotpass_login, "nobody@example.com");
		click(login, R.id.forgotpass_submit);
		// With no location set in this test, the failure panel shows all three call buttons.
		assertShows(login, R.id.layout_reset_fail);
		for (int call : new int[] { R.id.call_kathmandu_au, R.id.call_kathmandu_nz, R.id.call_kathmandu_uk }) {
			assertEquals(View.VISIBLE, login.findViewById(call).getVisibility());
		}
		click(login, R.id.call_kathmandu_nz);
		// The tap must start a dial intent, which only opens the dialer rather than placing a
		// call.
		Intent dial = shadowOf(KMDApplication.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0800 555 010", dial.getDataString());

		// Back from the failure panel returns to the login form instead of leaving the screen.
		main.onBackPressed();
		idle();
		assertShows(login, R.id.layout_login);

		click(login, R.id.login_forgotpass);
		type(login, R.id.forgotpass_login, "sam.tane@example.co.nz");
		click(login, R.id.forgotpass_submit);
		assertShows(login, R.id.layout_reset_success);
		click(login, R.id.reset_success_back);
		assertShows(login, R.id.layout_login);

		// the screen closes before the reply comes
		click(login, R.id.login_forgotpass);
		type(login, R.id.forgotpass_login, "sam.tane@example.co.nz");
		// performClick is used instead of click, so the looper is not drained and the reply is
		// still pending. The final idle then delivers it after the activity is destroyed, and that
		// must not throw.
		login.findViewById(R.id.forgotpass_submit).performClick();
		controller.pause().stop().destroy();
		idle();
	}

	@Test
	public void register() {
		MainActivity main = openFromDashboard(R.id.register);
		View form = tab(main, 3).getView();
		// Every field is filled each time, including both confirmations, so only the field under
		// test can fail; here that is the short phone number.
		fillRegisterForm(form, "Rewi", "Alley", "12345", "rewi.alley@example.com", "tussock42");
		click(form, R.id.submit);
		assertEquals("Please enter a valid phone number.", String.valueOf(error(form, R.id.telephone)));

		fillRegisterForm(form, "Rewi", "Alley", "0412345678", "sam.tane@example.co.nz", "tussock42");
		click(form, R.id.submit);
		// An email that is already registered comes back as an alert, and the user is not logged
		// in.
		assertEquals("That email address is already registered. Please try again.", alertMessage());
		assertFalse(KMDApplication.app.authManager.isLoggedIn());

		fillRegisterForm(form, "Rewi", "Alley", "0412345678", "rewi.alley@example.com", "tussock42");
		click(form, R.id.submit);
		// A successful registration logs the user in and shows the thanks panel, whose account
		// button then opens the account pages.
		assertTrue(KMDApplication.app.authManager.isLoggedIn());
		assertShows(form, R.id.thanks_container);
		click(form, R.id.account);
		assertTrue(tab(main, 3) instanceof AccountPagesFrag);
	}

	@Test
	public void logOutFromTheMenuAndTheDashboard() throws Exception {
		MainActivity main = openFromDashboard(R.id.login);
		logIn(main, QA_LOGIN, QA_PASSWORD);
		// The token is kept so the test can check afterwards that logout also ended the session on
		// the server.
		String token = KMDApplication.app.authManager.getLoginToken();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_logout));
		assertEquals("Are you sure?", alertMessage());
		// The negative button cancels the dialog, so the user stays logged in.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(KMDApplication.app.authManager.isLoggedIn());

		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_logout));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(KMDApplication.app.authManager.isLoggedIn());
		// Once the server has ended the session, fetching customer info with the old token must
		// throw NotFoundException.
		try {
			CustomerService.getInstance().getCustomerInfo(token);
			fail("the server still holds the token");
		} catch (NotFoundException expected) {
		}
		// Logout clears the cached account pages and customer info, returns the account tab to the
		// login form and restores the menu's login item.
		assertNull(KMDApplication.app.dataStore.getAccountPages());
		assertNull(KMDApplication.app.dataStore.getCustomerInfo());
		assertTrue(tab(main, 3) instanceof LoginFrag);
		RoboMenu menu = new RoboMenu(main);
		main.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_item_login));

		logIn(main, "jo.bloggs@example.com.au", "bushwalk9");
		main.finish();
		// A newly started dashboard reads the logged-in state. Its login button asks for the same
		// confirmation, and confirming updates that dashboard's button text and register state in
		// place.
		DashboardActivity dashboard = startDashboard();
		Button login = (Button) dashboard.findViewById(R.id.login);
		assertEquals("Logout", login.getText().toString());
		assertFalse(dashboard.findViewById(R.id.register).isEnabled());
		login.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(KMDApplication.app.authManager.isLoggedIn());
		assertEquals("Login", login.getText().toString());
		assertTrue(dashboard.findViewById(R.id.register).isEnabled());
	}

	@Test
	public void expiredTokenLogsTheUserOut() throws Exception {
		MainActivity main = openFromDashboard(R.id.login);
		logIn(main, QA_LOGIN, QA_PASSWORD);
		// The session is ended on the server only. The load triggered by switching to tab 1 must
		// find the token rejected and log the app out, resetting both tabs to the login form.
		CustomerService.getInstance().logout(KMDApplication.app.authManager.getLoginToken());
		main.getActionBar().setSelectedNavigationItem(1);
		idle();
		assertFalse(KMDApplication.app.authManager.isLoggedIn());
		assertTrue(tab(main, 1) instanceof LoginFrag);
		assertTrue(tab(main, 3) instanceof LoginFrag);
	}

	/**
	 * The email and the password are each typed twice, once into their confirmation fields.
	 */
	private static void fillRegisterForm(View form, String first, String last, String phone, String email, String password) {
		type(form, R.id.first_name, first);
		type(form, R.id.last_name, last);
		type(form, R.id.telephone, phone);
		type(form, R.id.email, email);
		type(form, R.id.confirm_email, email);
		type(form, R.id.password, password);
		type(form, R.id.confirm_password, password);
	}

	/**
	 * Checks that only the given panel is VISIBLE and the rest are GONE. Ids missing from this
	 * root are skipped, so one helper serves both the login and the register fragments.
	 */
	private static void assertShows(View root, int panel) {
		for (int id : new int[] { R.id.layout_login, R.id.layout_forgotpassword, R.id.layout_reset_fail, R.id.layout_reset_success,
				R.id.register_container, R.id.thanks_container }) {
			View view = root.findViewById(id);
			if (view != null) {
				assertEquals(view.getId() == panel ? View.VISIBLE : View.GONE, view.getVisibility());
			}
		}
	}
}
