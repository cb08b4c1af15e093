/*
 * Unit tests of StoresProcessor's three-level store menu, built by init from a fixed list of 12
 * stores. The first level lists countries, the second states, cities or stores, and the third the
 * stores of a state or city. labels encodes each menu item as its label followed by "=" and a
 * store code for a final item, or ">" and the key of the next level.
 */
package com.alverio.kathmandu.util;

import static org.junit.Assert.assertEquals;

import com.alverio.core.ui.menu.ListMenuItem;
import com.alverio.kathmandu.data.entities.CmsStoreResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StoresProcessorTest {

	private static CmsStoreResult store(String code, String name, String country, String state, String city, String status) {
		CmsStoreResult s = new CmsStoreResult();
		s.store_code = code;
		s.name = name;
		s.country_code = country;
		s.state = state;
		s.city = city;
		s.status = status;
		// Every store gets an address line except Paris, whose null address keeps France out of
		// the country menu.
		s.address_line_1 = "1 Main Street";
		return s;
	}

	private static StoresProcessor processor() {
		List<CmsStoreResult> stores = new ArrayList<CmsStoreResult>();
		stores.add(store("A1", "Sydney", "AU", "NSW", "Sydney", "1"));
		stores.add(store("A2", "Parramatta", "AU", "NSW", "Parramatta", "1"));
		stores.add(store("A3", "Hobart", "AU", "TAS", "Hobart", "1"));
		// Perth is the only store with status "0", and WA then appears neither in Australia's
		// states nor with any stores.
		stores.add(store("A4", "Perth", "AU", "WA", "Perth", "0"));
		stores.add(store("N1", "Queen Street", "NZ", "Auckland", "Auckland", "1"));
		stores.add(store("N2", "Newmarket", "NZ", "Auckland", "Auckland", "1"));
		// New Zealand stores are grouped by city; Queenstown, the only store of its city, is
		// listed as the store itself (=N5), while Auckland and Christchurch, with two stores each,
		// become groups.
		stores.add(store("N3", "Riccarton", "NZ", "", "Christchurch", "1"));
		stores.add(store("N4", "Colombo Street", "NZ", "", "Christchurch", "1"));
		stores.add(store("N5", "Queenstown", "NZ", "Otago", "Queenstown", "1"));
		// Great Britain stores sit directly on the second level as final items.
		stores.add(store("G1", "Manchester", "GB", "", "Manchester", "1"));
		stores.add(store("G2", "Covent Garden", "GB", "", "London", "1"));
		CmsStoreResult noAddress = store("F1", "Paris", "FR", "", "Paris", "1");
		noAddress.address_line_1 = null;
		stores.add(noAddress);
		StoresProcessor processor = new StoresProcessor();
		processor.init(stores);
		return processor;
	}

	private static List<String> labels(List<ListMenuItem> items) {
		List<String> labels = new ArrayList<String>();
		for (ListMenuItem item : items) {
			labels.add(item.label + (item.isFinalLevel ? "=" + item.childIdentity : ">" + item.childIdentity));
		}
		return labels;
	}

	@Test
	public void countriesOfStoresWithAnAddressSortedByName() {
		StoresProcessor processor = processor();
		assertEquals(List.of("Australia>AU", "New Zealand>NZ", "United Kingdom>GB"), labels(processor.getFirstLevelMenu()));
		// Asking for the first-level menu a second time still gives 3 items.
		assertEquals(3, processor.getFirstLevelMenu().size());
	}

	@Test
	public void australiaByOpenStoresStatesNewZealandByGroupsBritainByStore() {
		StoresProcessor processor = processor();
		assertEquals(List.of("NSW>NSW", "TAS>TAS"), labels(processor.getSecondLevelMenu("AU")));
		assertEquals(List.of("Auckland>Auckland", "Christchurch>Christchurch", "Queenstown=N5"), labels(processor.getSecondLevelMenu("NZ")));
		assertEquals(List.of("Covent Garden=G2", "Manchester=G1"), labels(processor.getSecondLevelMenu("GB")));
	}

	@Test
	public void storesOfAStateOrCity() {
		StoresProcessor processor = processor();
		// Stores are sorted by name, so Parramatta comes before Sydney although it was added after
		// it.
		assertEquals(List.of("Parramatta=A2", "Sydney=A1"), labels(processor.getThirdLevelMenu("AU", "NSW")));
		// A state whose only store is closed gives an empty list, not null.
		assertEquals(List.of(), labels(processor.getThirdLevelMenu("AU", "WA")));
		assertEquals(List.of("Newmarket=N2", "Queen Street=N1"), labels(processor.getThirdLevelMenu("NZ", "Auckland")));
		assertEquals(List.of("Colombo Street=N4", "Riccarton=N3"), labels(processor.getThirdLevelMenu("NZ", "Christchurch")));
		// Lookup by store code returns the store object itself.
		assertEquals("Riccarton", processor.getStoreByStoreCode("N3").name);
	}
}
