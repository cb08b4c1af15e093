/*
 * Connects action-bar tabs to the pager, using each tab's position directly as a page index.
 * Selecting a tab discards the replacement history, moves the pager and notifies that page's
 * fragment. Leaving a tab notifies its fragment that it was deselected.
 */
package com.alverio.core.ui.tab;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.alverio.core.fragment.AbstractFragment;
import com.alverio.core.ui.view.BasicFragmentStatePagerAdapter;

import java.util.List;

public class TabFragmentStatePagerAdapter extends BasicFragmentStatePagerAdapter implements
		ActionBar.TabListener {

    public TabFragmentStatePagerAdapter(FragmentManager fm, ViewPager pager, TabBackStack tabBackStack, List<AbstractFragment> firstFragments) {
		super(fm, pager, tabBackStack, firstFragments);
	}
  
	/**
	 * Reselecting the current tab does nothing.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The history is shared across tabs, so it is cleared here and back can no longer restore
        // fragments replaced under the previous tab.
        this.tabBackStack.clearStack();
		this.pager.setCurrentItem(tab.getPosition());
		AbstractFragment frag = (AbstractFragment) this.getItem(tab.getPosition());
        if(frag != null)
			frag.onPageSelect();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		AbstractFragment frag = (AbstractFragment) this.getItem(tab.getPosition());
          if(frag != null)
			frag.onPageDeselect();		
	}
	 

}
