/*
 * Checks equality for FragmentBundleCoupler and for bundles through CompareUtils.equalBundles. Per
 * these cases, ids must match, bundles must hold the same keys with equal values regardless of
 * insertion order, nested bundles are compared by content, and a null bundle never equals a
 * non-null one.
 */
package com.alverio.core.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alverio.core.util.CompareUtils;
import com.alverio.kathmandu.AppTestSupport;

import org.junit.Test;

public class FragmentBundleCouplerTest extends AppTestSupport {

	/**
	 * Builds a Bundle from alternating keys and values. A Bundle value is nested, an Integer is
	 * stored as an int, and anything else, including null, goes in as a string, e.g. bundle("a",
	 * 1, "n", bundle("x", "y")).
	 */
	private static Bundle bundle(Object... keysAndValues) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			if (value instanceof Bundle) {
				bundle.putBundle((String) keysAndValues[i], (Bundle) value);
			} else if (value instanceof Integer) {
				bundle.putInt((String) keysAndValues[i], (Integer) value);
			} else {
				bundle.putString((String) keysAndValues[i], (String) value);
			}
		}
		return bundle;
	}

	@Test
	public void couplersAreEqualWithTheSameIdAndEqualBundles() {
		assertTrue(new FragmentBundleCoupler(3, bundle("menuIndex", 0)).equals(new FragmentBundleCoupler(3, bundle("menuIndex", 0))));
		assertFalse(new FragmentBundleCoupler(3, bundle("menuIndex", 0)).equals(new FragmentBundleCoupler(12, bundle("menuIndex", 0))));
		assertFalse(new FragmentBundleCoupler(3, bundle("menuIndex", 0)).equals(new FragmentBundleCoupler(3, bundle("menuIndex", 1))));
		// A null bundle and a filled one are unequal in both directions.
		assertFalse(new FragmentBundleCoupler(7, null).equals(new FragmentBundleCoupler(7, bundle("menuIndex", 3))));
		assertFalse(new FragmentBundleCoupler(7, bundle("menuIndex", 3)).equals(new FragmentBundleCoupler(7, null)));
	}

	@Test
	public void bundlesCompareKeysValuesAndNestedBundles() {
		assertTrue(CompareUtils.equalBundles(bundle("a", 1, "n", bundle("x", "y")), bundle("n", bundle("x", "y"), "a", 1)));
		assertFalse(CompareUtils.equalBundles(bundle("a", 1, "n", bundle("x", "y")), bundle("a", 1, "n", bundle("x", "z"))));
		assertFalse(CompareUtils.equalBundles(bundle("a", 1), bundle("a", 1, "b", 2)));
		// Null values under different keys do not match; the next line shows the same key with
		// null values does.
		assertFalse(CompareUtils.equalBundles(bundle("a", null), bundle("b", null)));
		assertTrue(CompareUtils.equalBundles(bundle("a", null), bundle("a", null)));
	}
}
