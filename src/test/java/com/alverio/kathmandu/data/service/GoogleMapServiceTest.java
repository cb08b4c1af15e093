/*
 * Tests GoogleMapService's geocoding calls, whose results depend on the server's replies. Forward
 * search must keep only the first result of an accepted type within a supported country, and
 * returns an empty list otherwise. Reverse lookup returns a country code.
 */
package com.alverio.kathmandu.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alverio.kathmandu.AppTestSupport;
import com.alverio.kathmandu.data.entities.CmsGoogleAddressSearchResult;

import java.util.List;

import org.junit.Test;

public class GoogleMapServiceTest extends AppTestSupport {

	@Test
	public void firstResultOfAValidTypeInASupportedCountry() throws Exception {
		// the country-level result comes first and is passed over
		List<CmsGoogleAddressSearchResult> found = GoogleMapService.getInstance().getGeoAddress("New Zealand");
		assertEquals(1, found.size());
		assertEquals("Auckland, New Zealand", found.get(0).formatted_address);
		// The latitude is a double, so it is compared within a tolerance.
		assertEquals(-36.8485, found.get(0).getLatitude(), 1e-6);

		assertTrue(GoogleMapService.getInstance().getGeoAddress("Paris").isEmpty());
		assertTrue(GoogleMapService.getInstance().getGeoAddress("Atlantis").isEmpty());
	}

	@Test
	public void forwardSearchAfterAReverseOne() throws Exception {
		// Interleaving reverse and forward lookups on the one shared instance checks that no call
		// leaves state that changes the next one.
		assertEquals("NZ", GoogleMapService.getInstance().getCountryByLatlng(-45.03, 168.66));
		assertEquals("London, UK", GoogleMapService.getInstance().getGeoAddress("London").get(0).formatted_address);
		assertEquals("FR", GoogleMapService.getInstance().getCountryByLatlng(48.85, 2.35));
	}
}
