/*
 * Drives the register and login forms inside MainActivity and checks the error text each field
 * shows. For register, each case starts from a fully valid form, breaks one field, submits, and
 * expects that field's message and no error on any other field, so each rule is tested on its own.
 * For login, it checks that typing alone shows no error before the first submit, and that errors
 * then follow typing.
 */
package com.alverio.core.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.alverio.kathmandu.AppTestSupport;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.activity.MainActivity;

import org.junit.Test;

import nz.co.quavazo.R;

/** The register form's rules, each field type of FormController, as the register screen sets them. */
public class FormControllerTest extends AppTestSupport {
	/**
	 * FIELDS and VALID are parallel arrays: fill types VALID[i] into FIELDS[i].
	 */
	private static final int[] FIELDS = { R.id.first_name, R.id.last_name, R.id.telephone, R.id.email, R.id.confirm_email,
			R.id.password, R.id.confirm_password };
	/**
	 * The email and its confirmation match, and so do the two passwords, so the baseline form
	 * breaks no rule.
	 */
	private static final String[] VALID = { "Rewi", "Alley", "0412345678", "rewi@example.com", "rewi@example.com", "tussock42", "tussock42" };

	@Test
	public void theFirstBrokenRuleShowsOnItsField() {
		Object[][] cases = {
				{ R.id.first_name, "", "Please enter your first name." },
				{ R.id.last_name, "", "Please enter your last name." },
				{ R.id.telephone, "0912345678", "Please enter a valid phone number." },
				{ R.id.email, "", "Please enter your email address." },
				{ R.id.email, "rewi@example", "Please enter a valid email address." },
				{ R.id.confirm_email, "", "Please enter your confirmation email address." },
				{ R.id.confirm_email, "rewi@example.org", "Your confirmation email does not match your email." },
				{ R.id.password, "", "Please enter your password." },
				{ R.id.password, "tus42", "Your password must be at least six characters long." },
				{ R.id.password, "tussock 42", "Your password must only container alpha numeric characters and no spaces" },
				{ R.id.confirm_password, "", "Please enter your confirmation password." },
				{ R.id.confirm_password, "tussock43", "Your confirmation password does not match." },
		};
		// The register form is the view of tab 3 after opening the dashboard's register entry.
		View form = tab(openFromDashboard(R.id.register), 3).getView();
		for (Object[] c : cases) {
			fill(form);
			type(form, (Integer) c[0], (String) c[1]);
			// Changing only the password would also break the confirmation match, so the same text
			// goes into the confirm field to isolate the password's own rule.
			if ((Integer) c[0] == R.id.password) {
				type(form, R.id.confirm_password, (String) c[1]);
			}
			click(form, R.id.submit);
			assertEquals(c[2], String.valueOf(error(form, (Integer) c[0])));
			// Every field except the broken one must have no error.
			for (int other : FIELDS) {
				if (other != (Integer) c[0]) {
					assertNull(error(form, other));
				}
			}
		}
		// None of the submits above logged the user in.
		assertFalse(KMDApplication.app.authManager.isLoggedIn());
	}

	@Test
	public void errorsFollowTypingOnlyAfterASubmit() {
		MainActivity main = openFromDashboard(R.id.login);
		View form = tab(main, 3).getView();
		type(form, R.id.login_login, "a");
		// Typing and then clearing the field before any submit leaves it without an error.
		type(form, R.id.login_login, "");
		assertNull(error(form, R.id.login_login));

		click(form, R.id.login_submit);
		assertEquals("Please enter your login.", String.valueOf(error(form, R.id.login_login)));
		// After the submit, filling the login clears its error at once, while the still-empty
		// password shows its message without another submit.
		type(form, R.id.login_login, QA_LOGIN);
		assertNull(error(form, R.id.login_login));
		assertEquals("Please enter your password.", String.valueOf(error(form, R.id.login_password)));
	}

	private static void fill(View form) {
		for (int i = 0; i < FIELDS.length; i++) {
			type(form, FIELDS[i], VALID[i]);
		}
	}
}
