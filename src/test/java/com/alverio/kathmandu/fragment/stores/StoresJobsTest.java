/*
 * Robolectric tests of the stores tab, whose tab 0 holds a ViewPager of screens. The screen helper
 * reads the pager's current page, and list, title, tap, labels and rows all go through it, so they
 * follow each navigation step. The tests cover fetching the store list and keeping it on file, the
 * offline fallbacks, drilling down from country to store and back, store details with the intents
 * their buttons start, and search by address or by location. A last test covers the map of
 * results, which the GoogleMap stub shows as clickable rows. next pops the intents that
 * Robolectric recorded, in order, so each button click is followed by one next.
 */
package com.alverio.kathmandu.fragment.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.core.fragment.AbstractFragment;
import com.alverio.core.ui.view.ScreenSlidePagerAdapter;
import com.alverio.kathmandu.AppTestSupport;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.activity.MainActivity;
import com.alverio.kathmandu.data.DataStore;
import com.alverio.kathmandu.fragment.OfflineFrag;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import nz.co.quavazo.R;

public class StoresJobsTest extends AppTestSupport {

	@Test
	public void storeListIsFetchedKeptOnFileAndUsedOffline() {
		MainActivity main = openFromDashboard(R.id.stores);
		assertTrue(screen(main) instanceof StoresLandingFrag);
		// Opening the stores screen online must leave 13 stores in the application's DataStore.
		assertEquals(13, KMDApplication.app.dataStore.getStoreData().size());
		main.finish();

		// the next start, with no network: the list comes from the file
		setNetwork(-1);
		// A new DataStore created while offline stands for the next app start; usingLocalStoreData
		// being true shows it took its data from the file the first run wrote.
		KMDApplication.app.dataStore = new DataStore();
		assertTrue(KMDApplication.app.dataStore.usingLocalStoreData);
		main = openFromDashboard(R.id.stores);
		assertTrue(screen(main) instanceof StoresLandingFrag);
		click(screen(main).getView(), R.id.stores);
		// The list built from the file gives the same 3 country rows as the online browse checked
		// further down.
		assertEquals(3, list(main).getCount());
	}

	@Test
	public void offlineWithNoKeptListShowsTheOfflineMessage() {
		// The network is cut before the dashboard starts, so there is no kept list to fall back on
		// and tab 0 holds OfflineFrag instead of the landing page.
		setNetwork(-1);
		startDashboard();
		MainActivity main = openFromDashboard(R.id.stores);
		assertTrue(tab(main, 0) instanceof OfflineFrag);
	}

	@Test
	public void browseAllStoresAndStepBack() {
		MainActivity main = openFromDashboard(R.id.stores);
		click(screen(main).getView(), R.id.stores);
		// Countries come sorted by name. Each tap opens a new pager page: row 1 picks New Zealand,
		// then Christchurch, then Riccarton, its second store.
		assertEquals(List.of("Australia", "New Zealand", "United Kingdom"), labels(list(main)));
		tap(main, 1);
		assertEquals("New Zealand", title(main));
		assertEquals(List.of("Auckland", "Christchurch", "Queenstown", "Wellington"), labels(list(main)));
		tap(main, 1);
		assertEquals(List.of("Christchurch Central", "Riccarton"), labels(list(main)));
		tap(main, 1);
		assertTrue(screen(main) instanceof StoresDetailsFrag);
		assertEquals("Riccarton", title(main));

		// Each back press goes up one page: from Riccarton's details to the Christchurch list,
		// then two more presses reach the country list.
		main.onBackPressed();
		idle();
		assertEquals("Christchurch", title(main));
		main.onBackPressed();
		idle();
		main.onBackPressed();
		idle();
		assertEquals(3, list(main).getCount());
		tap(main, 0);
		// Australia is split by state rather than by city, unlike New Zealand.
		assertEquals(List.of("NSW", "TAS", "VIC"), labels(list(main)));
		tap(main, 0);
		assertEquals(List.of("Parramatta", "Sydney Town Hall"), labels(list(main)));
		main.onBackPressed();
		idle();
		main.onBackPressed();
		idle();
		tap(main, 2);
		assertEquals(List.of("London Covent Garden", "Manchester"), labels(list(main)));
		tap(main, 1);
		assertEquals("Manchester", title(main));
	}

	@Test
	public void storeDetailsAndTheirButtons() {
		MainActivity main = openFromDashboard(R.id.stores);
		// requestStoreDetails opens a store's details straight from its code, skipping the menus.
		KMDApplication.app.storesMainFrag.requestStoreDetails("NZ05");
		idle();
		View details = screen(main).getView();
		assertEquals("Wellington", title(main));
		// Address lines are joined with newlines.
		assertEquals("87 Willis Street\nWellington\nWellington", text(details, R.id.address));
		assertEquals("04 555 0205", text(details, R.id.phone));
		ListView hours = (ListView) details.findViewById(R.id.hours);
		assertEquals(7, hours.getCount());
		// the default screen lays out at least two whole rows of hours
		assertTrue(hours.getChildCount() >= 2 && hours.getChildAt(1).getBottom() <= hours.getHeight());
		// A row built straight from the adapter, with no convert view, is independent of what is
		// on screen.
		View monday = hours.getAdapter().getView(0, null, hours);
		assertEquals("Monday", text(monday, R.id.text1));
		assertEquals("9:00am - 5:30pm", text(monday, R.id.text2));

		// Each click starts one activity; next takes its intent in order. The tel: URI keeps the
		// number's spaces, and the maps URI is geo: with the store's coordinates plus a query
		// labelled with its name.
		click(details, R.id.call);
		assertEquals("tel:04 555 0205", next().getDataString());
		click(details, R.id.maps);
		assertEquals("geo:-41.2885,174.7757?q=-41.2885,174.7757(Wellington)", next().getDataString());
		click(details, R.id.customer_service);
		assertEquals("tel:0800 555 0102", next().getDataString());
		click(details, R.id.button_shop);
		// The shop button's URL comes from the DataStore per country: the NZ store gives the NZ
		// URL, and the GB02 store below gives the UK one along with a different customer-service
		// number.
		assertEquals(KMDApplication.app.dataStore.url_onlineshop_nz, next().getDataString());

		main.onBackPressed();
		idle();
		KMDApplication.app.storesMainFrag.requestStoreDetails("GB02");
		idle();
		click(screen(main).getView(), R.id.customer_service);
		assertEquals("tel:0800 555 0103", next().getDataString());
		click(screen(main).getView(), R.id.button_shop);
		assertEquals(KMDApplication.app.dataStore.url_onlineshop_uk, next().getDataString());
	}

	@Test
	public void searchByAddress() {
		MainActivity main = openFromDashboard(R.id.stores);
		click(screen(main).getView(), R.id.address);
		View search = screen(main).getView();
		click(search, R.id.submit);
		// An empty submit sets an error on the input field rather than showing a dialog;
		// String.valueOf turns a missing error into "null" so the assertion fails readably.
		assertEquals("Please enter a location.", String.valueOf(error(search, R.id.input)));

		// Each unknown place brings up an alert; it is dismissed each round so the next check
		// reads a fresh dialog.
		for (String unknown : new String[] { "Atlantis", "Paris" }) {
			type(search, R.id.input, unknown);
			click(search, R.id.submit);
			assertEquals("Sorry, we could not find your location. Please try again.", alertMessage());
			org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}

		type(search, R.id.input, "Christchurch");
		click(search, R.id.submit);
		// After a match, the input is replaced by the geocoded full address.
		assertEquals("Christchurch, New Zealand", text(search, R.id.input));
		ListView results = (ListView) search.findViewById(R.id.thelist);
		// Rows read "name distance", nearest first.
		assertEquals(List.of("Christchurch Central 0.1 km", "Riccarton 3 km"), rows(results));

		// nothing within 100 km: the three nearest
		type(search, R.id.input, "Dunedin");
		click(search, R.id.submit);
		results = (ListView) search.findViewById(R.id.thelist);
		// The three nearest are still listed in increasing distance even though all are far away.
		assertEquals(List.of("Queenstown 171.7 km", "Riccarton 309.2 km", "Christchurch Central 310.6 km"), rows(results));

		type(search, R.id.input, "London");
		click(search, R.id.submit);
		results = (ListView) search.findViewById(R.id.thelist);
		assertEquals(List.of("London Covent Garden 0.6 km"), rows(results));
		// Clicking a search result opens that store's details page.
		results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
		idle();
		assertEquals("London Covent Garden", title(main));
	}

	@Test
	public void nearMyLocation() {
		MainActivity main = openFromDashboard(R.id.stores);
		click(screen(main).getView(), R.id.myLocation);
		View search = screen(main).getView();
		// With no location set, the screen shows the no-services container and hides the results.
		assertEquals(View.VISIBLE, search.findViewById(R.id.container_no_services).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.container_has_services).getVisibility());
		main.onBackPressed();
		idle();

		setLocation(-36.8500, 174.7700);
		click(screen(main).getView(), R.id.myLocation);
		search = screen(main).getView();
		assertEquals(View.VISIBLE, search.findViewById(R.id.container_has_services).getVisibility());
		// At a point in central Auckland, only the two Auckland stores are listed.
		assertEquals(List.of("Auckland Queen Street 0.5 km", "Newmarket 2.3 km"), rows((ListView) search.findViewById(R.id.thelist)));
		main.onBackPressed();
		idle();

		setLocation(-33.8700, 151.2100);
		click(screen(main).getView(), R.id.myLocation);
		search = screen(main).getView();
		// The distance is stripped with a regex, so only the nearest store's name is checked, not
		// the exact figure.
		assertEquals("Sydney Town Hall", rows((ListView) search.findViewById(R.id.thelist)).get(0).replaceAll(" [0-9.]+ km", ""));
	}

	@Test
	public void mapOfTheResults() {
		ActivityController<MainActivity> controller = openControllerFromDashboard(R.id.stores);
		MainActivity main = controller.get();
		click(screen(main).getView(), R.id.address);
		View search = screen(main).getView();
		type(search, R.id.input, "Christchurch");
		click(search, R.id.submit);
		// In map mode, each marker of the GoogleMap stub is a clickable TextView with no id, which
		// collect gathers in display order.
		click(search, R.id.map_button);
		View results = search.findViewById(R.id.container_results);
		List<TextView> markers = new ArrayList<TextView>();
		collect(results, markers);
		assertEquals(List.of("NZ03", "NZ04", "X"), textsOf(markers));

		// the app goes to the background and comes back: still one map
		controller.pause().stop().restart().start().resume();
		idle();
		// After the app leaves and returns, theframe must still hold exactly one child, so the map
		// fragment was not added a second time.
		assertEquals(1, ((ViewGroup) results.findViewById(R.id.theframe)).getChildCount());

		// Tapping the second marker row fills the info window with Riccarton's name and address.
		markers.get(1).performClick();
		idle();
		assertEquals("Riccarton", text(results, R.id.storeName));
		assertEquals("129 Riccarton Road", text(results, R.id.storeAddress));
		((View) results.findViewById(R.id.storeName).getParent()).performClick();
		idle();
		assertEquals("Riccarton", title(main));
		main.onBackPressed();
		idle();

		click(screen(main).getView(), R.id.list_button);
		// list_button switches back to the list, which still holds the 2 Christchurch results.
		assertEquals(2, ((ListView) screen(main).getView().findViewById(R.id.thelist)).getCount());
	}

	/**
	 * Goes through tab 0's ViewPager adapter each time it is called, so it always returns
	 * whichever page is current.
	 */
	private static AbstractFragment screen(MainActivity main) {
		ViewPager pager = (ViewPager) tab(main, 0).getView().findViewById(R.id.viewpager);
		return ((ScreenSlidePagerAdapter) pager.getAdapter()).getCurrentItem();
	}

	private static ListView list(MainActivity main) {
		return (ListView) screen(main).getView().findViewById(R.id.list);
	}

	private static String title(MainActivity main) {
		return text(screen(main).getView(), R.id.title);
	}

	private static void tap(MainActivity main, int position) {
		ListView list = list(main);
		// The row's position is passed as both position and id, and the idle that follows lets the
		// next page appear.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	private static List<String> labels(ListView list) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Labels are the items' toString values, while rows builds each row view and reads
			// text1 and text2.
			labels.add(list.getItemAtPosition(i).toString());
		}
		return labels;
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.text1) + " " + text(row, R.id.text2));
		}
		return rows;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Intent next() {
		return shadowOf(KMDApplication.app).getNextStartedActivity();
	}

	private static void collect(View view, List<TextView> markers) {
		// A clickable TextView with no id is taken as a marker row; the walk is depth first, so
		// markers come back in view order.
		if (view instanceof TextView && view.getId() == View.NO_ID && view.isClickable()) {
			markers.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), markers);
			}
		}
	}

	private static List<String> textsOf(List<TextView> views) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : views) {
			texts.add(view.getText().toString());
		}
		return texts;
	}
}
