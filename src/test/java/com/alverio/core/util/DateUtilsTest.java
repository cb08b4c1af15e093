/*
 * Checks that DateUtils.convertFormat rewrites a date given in the profile pattern into another
 * pattern, and gives an empty string for text that does not fit the profile pattern.
 */
package com.alverio.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The conversion the card prints its dates with, from the profile's date template. */
public class DateUtilsTest {
	private static final String PROFILE = "yyyy-MM-dd hh:mm:ss";

	@Test
	public void profileDatesAsTheCardPrintsThem() {
		// The time part is dropped, and yy keeps the last two digits of the year: 2027 becomes 27.
		assertEquals("14/03/27", DateUtils.convertFormat(PROFILE, "dd/MM/yy", "2027-03-14 00:00:00"));
		assertEquals("21/06/2013", DateUtils.convertFormat(PROFILE, "dd/MM/yyyy", "2013-06-21 16:40:00"));
		assertEquals("31/12/2026", DateUtils.convertFormat(PROFILE, "dd/MM/yyyy", "2026-12-31 12:30:00"));
	}

	@Test
	public void unreadableDatesGiveNothing() {
		assertEquals("", DateUtils.convertFormat(PROFILE, "dd/MM/yy", ""));
		assertEquals("", DateUtils.convertFormat(PROFILE, "dd/MM/yy", "14/03/2027"));
	}
}
