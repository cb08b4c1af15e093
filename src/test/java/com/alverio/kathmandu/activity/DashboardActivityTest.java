/*
 * Checks that each dashboard button starts MainActivity with an intent that selects the right tab
 * and fragment. For each button the test clicks it and takes the started intent. It builds
 * MainActivity from that intent and drains the looper. It then compares the action bar's and the
 * pager's positions, and the fragment's class, against the parallel arrays. After each case the
 * activity is finished and a new dashboard is set up, so every click comes from a fresh dashboard.
 */
package com.alverio.kathmandu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.fragment.account.AccountRegisterFrag;
import com.alverio.kathmandu.fragment.login.LoginFrag;
import com.alverio.kathmandu.fragment.shop.ShopOnlineFrag;
import com.alverio.kathmandu.fragment.stores.StoresMainFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nz.co.quavazo.R;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

	/** Each dashboard button opens MainActivity on its tab, with that tab's fragment shown. */
	@Test
	public void buttonsOpenTheirTabs() {
		// The three arrays are parallel. Register, account and login all land on tab 3, where
		// register shows the register fragment and the other two show the login form.
		int[] buttons = { R.id.stores, R.id.card, R.id.shops, R.id.account, R.id.register, R.id.login };
		int[] tabs = { 0, 1, 2, 3, 3, 3 };
		Class<?>[] shown = { StoresMainFrag.class, LoginFrag.class, ShopOnlineFrag.class, LoginFrag.class,
				AccountRegisterFrag.class, LoginFrag.class };
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		for (int i = 0; i < buttons.length; i++) {
			dashboard.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(KMDApplication.app).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			// Runs only the work already queued, without advancing the clock or drawing frames as
			// AppTestSupport.idle does.
			shadowOf(Looper.getMainLooper()).idle();
			ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
			assertEquals(tabs[i], main.getActionBar().getSelectedNavigationIndex());
			assertEquals(tabs[i], pager.getCurrentItem());
			Fragment frag = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tabs[i]);
			assertEquals(shown[i], frag.getClass());
			// A null view would mean the fragment was chosen but its view was never created.
			assertNotNull(frag.getView());
			main.finish();
			dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		}
	}
}
