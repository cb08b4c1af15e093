/*
 * Tests getCurrentFragCouplers, which returns one coupler per section. Each row sets login through
 * authManager, the network through setNetwork and the kept stores in dataStore. It then requests
 * couplers with a target tab and an override id, and joins their fragmentId values to compare
 * against the expected string. Each coupler's bundle must also carry its position as menuIndex.
 */
package com.alverio.kathmandu.activity;

import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;

import com.alverio.core.fragment.FragmentBundleCoupler;
import com.alverio.kathmandu.AppTestSupport;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.entities.CmsStoreResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import nz.co.quavazo.R;

/** The fragment each section shows, from login state, network, kept stores and a requested override. */
public class MainActivityTest extends AppTestSupport {

	@Test
	public void sectionFragmentsFollowTheAppsState() {
		MainActivity main = openFromDashboard(R.id.shops);
		List<CmsStoreResult> oneStore = new ArrayList<CmsStoreResult>();
		// A single empty result is enough for the stores section to count as having stores kept.
		oneStore.add(new CmsStoreResult());
		// logged in, online, stores kept, target tab, override: stores, card, shop, account
		Object[][] cases = {
				{ false, true, false, -1, -1, "3 9 2 1" },
				{ true, true, false, -1, -1, "3 4 2 0" },
				{ false, false, false, -1, -1, "12 10 2 5" },
				{ true, false, false, -1, -1, "12 10 2 5" },
				{ false, false, true, -1, -1, "3 10 2 5" },
				{ false, true, false, 3, 7, "3 9 2 7" },
				{ false, true, false, 3, 1, "3 9 2 1" },
				{ true, false, false, 0, 15, "15 10 2 5" },
				{ true, true, false, 2, 6, "3 4 6 0" },
		};
		for (Object[] c : cases) {
			if ((Boolean) c[0]) {
				KMDApplication.app.authManager.login("token");
			} else {
				KMDApplication.app.authManager.logout();
			}
			setNetwork((Boolean) c[1] ? ConnectivityManager.TYPE_MOBILE : -1);
			// null clears the kept stores, so a previous row's data cannot carry into this one.
			KMDApplication.app.dataStore.setStoreData((Boolean) c[2] ? oneStore : null);
			StringBuilder ids = new StringBuilder();
			int section = 0;
			// A target of -1 means no override. Otherwise the override id replaces only the target
			// section's fragment: target 3 with 7 gives "3 9 2 7", and target 2 with 6 gives "3 4
			// 6 0".
			for (FragmentBundleCoupler coupler : main.getCurrentFragCouplers((Integer) c[3], (Integer) c[4])) {
				ids.append(ids.length() > 0 ? " " : "").append(coupler.fragmentId);
				assertEquals(section++, coupler.bundle.getInt("menuIndex"));
			}
			// The row itself is the failure message, so a mismatch names the state combination
			// that failed.
			assertEquals(java.util.Arrays.toString(c), c[5], ids.toString());
		}
	}
}
