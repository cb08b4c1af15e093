/*
 * Checks ValidationUtils' phone, email, length and match rules against accepted and rejected
 * examples. Null and the empty string fail both the phone and the email checks.
 */
package com.alverio.core.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationUtilsTest {

	@Test
	public void phoneNumbersOfTheAcceptedForms() {
		// The accepted examples include ten-digit numbers starting 1300, 1800, 1902, 02, 07 and
		// 04, the six-digit 131234, and an eleven-digit 04 number.
		for (String phone : new String[] { "1300123456", "1800123456", "1902123456", "0298765432", "0712345678", "131234", "0412345678", "04123456789" }) {
			assertTrue(phone, ValidationUtils.stringIsPhone(phone));
		}
		// Spaces, a leading +, a 05 prefix, and the five- and nine-digit numbers are all rejected.
		for (String phone : new String[] { "", null, "12345", "0512345678", "1300 123 456", "+61412345678", "021234567" }) {
			assertFalse(phone, ValidationUtils.stringIsPhone(phone));
		}
	}

	@Test
	public void emailAddresses() {
		for (String email : new String[] { "sam.tane@example.co.nz", "a_b-c+d@mail.example.com", "x1@y2.info" }) {
			assertTrue(email, ValidationUtils.stringIsEmail(email));
		}
		// Rejected: no @, a domain without a dot, a leading dot, a one-letter top level, and a
		// space.
		for (String email : new String[] { "", null, "no-at-sign.example.com", "a@b", ".lead@example.com", "a@example.c", "a b@example.com" }) {
			assertFalse(email, ValidationUtils.stringIsEmail(email));
		}
	}

	@Test
	public void lengthGreaterThanWithAndWithoutEqual() {
		// The flag decides whether an equal length counts: "abcdef" has length 6, so it passes
		// against 6 with true and fails with false.
		assertTrue(ValidationUtils.stringLengthGreaterThan("abcdef", 6, true));
		assertFalse(ValidationUtils.stringLengthGreaterThan("abcdef", 6, false));
		assertFalse(ValidationUtils.stringLengthGreaterThan("abcde", 6, true));
		assertFalse(ValidationUtils.stringLengthGreaterThan("", 6, true));
		assertTrue(ValidationUtils.stringLengthGreaterThan("", 0, true));
		// Null fails even against 0.
		assertFalse(ValidationUtils.stringLengthGreaterThan(null, 0, false));
	}

	@Test
	public void stringsMatchOnlyWhenBothAreFilled() {
		assertTrue(ValidationUtils.stringMatchesString("tussock42", "tussock42"));
		assertFalse(ValidationUtils.stringMatchesString("tussock42", "Tussock42"));
		// Two empty or two null strings do not match, and the case-differing pair above shows the
		// comparison is case sensitive.
		assertFalse(ValidationUtils.stringMatchesString("", ""));
		assertFalse(ValidationUtils.stringMatchesString(null, null));
	}
}
