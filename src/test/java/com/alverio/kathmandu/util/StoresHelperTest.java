/*
 * Unit tests of StoresHelper's pure distance and country helpers. populateDistances sets both a
 * numeric distance and a formatted string from a reference point. seperateByDistance then splits
 * the list at a threshold, orderByDistance sorts it ascending, and convertCountryName maps country
 * codes to names.
 */
package com.alverio.kathmandu.util;

import static org.junit.Assert.assertEquals;

import com.alverio.kathmandu.data.entities.CmsStoreResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StoresHelperTest {

	private static CmsStoreResult at(String name, double lat, double lng) {
		CmsStoreResult s = new CmsStoreResult();
		s.name = name;
		// Coordinates are stored as strings, the form CmsStoreResult holds them in.
		s.latitude = String.valueOf(lat);
		s.longitude = String.valueOf(lng);
		return s;
	}

	@Test
	public void distancesInKilometresSplitAtTheThresholdNearestFirst() {
		List<CmsStoreResult> stores = new ArrayList<CmsStoreResult>();
		stores.add(at("Wellington", -41.2885, 174.7757));
		stores.add(at("Riccarton", -43.5302, 172.5985));
		stores.add(at("Colombo Street", -43.5330, 172.6366));
		StoresHelper.populateDistances(stores, -43.5321, 172.6362);
		// From a point in central Christchurch, about 3 km shows with no decimal, 0.1 km with one,
		// and Wellington's numeric distance is about 305.1 km.
		assertEquals("3 km", stores.get(1).getDistance());
		assertEquals("0.1 km", stores.get(2).getDistance());
		assertEquals(305.1, stores.get(0).distance, 0.1);

		List<CmsStoreResult> near = new ArrayList<CmsStoreResult>();
		List<CmsStoreResult> far = new ArrayList<CmsStoreResult>();
		// Riccarton is set to exactly 100.0 against a threshold of 100.0 and ends up in far, so
		// the threshold itself counts as far; both lists keep the input order.
		stores.get(1).distance = 100.0;
		StoresHelper.seperateByDistance(stores, near, far, 100.0);
		assertEquals(List.of(stores.get(2)), near);
		assertEquals(List.of(stores.get(0), stores.get(1)), far);

		StoresHelper.orderByDistance(stores);
		assertEquals("Colombo Street", stores.get(0).name);
		assertEquals("Riccarton", stores.get(1).name);
		assertEquals("Wellington", stores.get(2).name);
	}

	@Test
	public void countryNames() {
		assertEquals("New Zealand", StoresHelper.convertCountryName("NZ"));
		assertEquals("United Kingdom", StoresHelper.convertCountryName("GB"));
		assertEquals("Australia", StoresHelper.convertCountryName("AU"));
		// A null code falls back to Australia.
		assertEquals("Australia", StoresHelper.convertCountryName(null));
	}
}
