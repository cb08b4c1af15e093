/*
 * Checks how DataStore derives the country from the customer profile's store id, through the
 * support phone, the country name and the card disclaimer. Each case sets a customer with only a
 * name and a store id, then compares the three getters. An unrecognised id, and then a cleared
 * customer, test the fallback to the location-derived country.
 */
package com.alverio.kathmandu.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alverio.kathmandu.AppTestSupport;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.entities.CustomerInfoResult;

import org.junit.Test;

import nz.co.quavazo.R;

public class DataStoreTest extends AppTestSupport {

	@Test
	public void customersStoreChoosesDisclaimerAndSupportNumber() {
		DataStore store = KMDApplication.app.dataStore;
		// Ids 1, 2 and 3 map to NZ, AU and UK; the expected disclaimer is kept as its string
		// resource id in text and parsed back for getString.
		String[][] cases = {
				{ "1", "0800 555 0102", "New Zealand", String.valueOf(R.string.text_cardinfo_NZ) },
				{ "2", "1800 555 0101", "Australia", String.valueOf(R.string.text_cardinfo_AU) },
				{ "3", "0800 555 0103", "UK", String.valueOf(R.string.text_cardinfo_UK) },
		};
		for (String[] c : cases) {
			store.setCustomerInfo(customer(c[0]));
			assertEquals(c[1], store.getUserCountrySupportPhone());
			assertEquals(c[2], store.getCountryNameByMagentoStoreId(Integer.valueOf(c[0])));
			assertEquals(KMDApplication.app.getString(Integer.parseInt(c[3])), store.getUserSCDisclaimer());
		}

		// an unknown store, and then no customer, fall back to what the location gave: NZ's
		// disclaimer and no number while the location is unknown
		store.setCustomerInfo(customer("9"));
		assertNull(store.getUserCountrySupportPhone());
		assertEquals(KMDApplication.app.getString(R.string.text_cardinfo_NZ), store.getUserSCDisclaimer());
		store.setCustomerInfo(customer("3"));
		// A known customer is set just before, which shows that clearing with null does not keep
		// the previous country.
		store.setCustomerInfo(null);
		assertNull(store.getUserCountrySupportPhone());
		assertEquals(KMDApplication.app.getString(R.string.text_cardinfo_NZ), store.getUserSCDisclaimer());
	}

	private static CustomerInfoResult customer(String storeId) {
		CustomerInfoResult info = new CustomerInfoResult();
		info.profile.name = "Sam Tane";
		info.profile.store_id = storeId;
		return info;
	}
}
