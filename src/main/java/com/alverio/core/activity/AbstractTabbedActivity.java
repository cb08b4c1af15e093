/*
 * Builds a tabbed screen in which an action-bar tab strip and a swipeable pager show one fragment
 * per section, while subclasses supply each section's coupler and tab label. setupPager, run from
 * onCreate, reads the start tab and start fragment from the launching intent and turns each
 * coupler into a fragment through the application's fragment store. It hands those fragments to a
 * pager adapter that also acts as the tab listener and keeps a back stack of tabs. Back presses go
 * first to the shown fragment, then to that back stack, then to the default handling.
 */
package com.alverio.core.activity;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.TextView;

import com.alverio.core.application.AbstractApplication;
import com.alverio.core.fragment.AbstractFragment;
import com.alverio.core.fragment.FragmentBundleCoupler;
import com.alverio.core.interfaces.IBackPressed;
import com.alverio.core.interfaces.IInternetConnectionListener;
import com.alverio.core.ui.tab.TabBackStack;
import com.alverio.core.ui.tab.TabFragmentStatePagerAdapter;
import com.alverio.core.ui.view.ExtendedViewPager;

import java.util.ArrayList;
import java.util.List;

import nz.co.quavazo.R;

public abstract class AbstractTabbedActivity extends AbstractActivity
{
	public final static String BUNDLE_MENU_INDEX = "menuIndex";
	public final static String INTENT_MENU_START_INDEX = "menuStartIndex";
	public final static String INTENT_MENU_START_FRAG = "fragOverride";
	protected TabFragmentStatePagerAdapter adapter;
	/**
	 * Set to true only once setupPager has added every tab.
	 */
	protected Boolean hasInitPager = false;
	private ExtendedViewPager view;
	/**
	 * Couplers now shown, one per section in tab order; refreshSectionFragments compares a fresh
	 * list against this one by index.
	 */
	private List<FragmentBundleCoupler> currentFragCouplers;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.viewpager);
		
		setupPager();
	}
	
	private void setupPager()
	{
		final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.show();

		// With no extras this gives tab 0 and a start fragment of -1, and both values are passed
		// to the subclass, which decides what they mean.
		int menuStartIndex = getIntent().getIntExtra(INTENT_MENU_START_INDEX, 0);
		int menuStartFrag = getIntent().getIntExtra(INTENT_MENU_START_FRAG, -1);
		currentFragCouplers = getCurrentFragCouplers(menuStartIndex, menuStartFrag);
		
		view = (ExtendedViewPager)findViewById(R.id.viewpager); 
		adapter = new TabFragmentStatePagerAdapter(getSupportFragmentManager(), 
												   view,
												   new TabBackStack(),
												   getFragmentsFromCouplers(currentFragCouplers));

		// Keeps the selected tab in step with swipes; tab taps go the other way through the
		// adapter, which is each tab's listener.
		view.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() 
        {
            @Override 
            public void onPageSelected(int position) 
            {
            	actionBar.setSelectedNavigationItem(position);
            }
        });
	
        // Add the tabs
        List<String> labels = getTabLabels();
        CharSequence tabLabel;
        ActionBar.Tab tab;
        
        // One tab per adapter page, so labels must hold at least adapter.getCount() entries or
        // labels.get(i) throws.
        for(int i = 0; i < adapter.getCount(); i++)
        {
        	tabLabel = labels.get(i);

        	tab = actionBar.newTab().setTabListener(adapter);
        	tab.setCustomView(R.layout.main_menu_tab);
        	((TextView)tab.getCustomView().findViewById(R.id.label)).setText(tabLabel);
           
            actionBar.addTab(tab);
        }
        
        actionBar.setSelectedNavigationItem(menuStartIndex);
		// A limit equal to the tab count keeps every page created; with 4 tabs, up to 4 pages on
		// each side are retained.
		view.setOffscreenPageLimit(labels.size());
		
		hasInitPager = true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) 
	{
	    super.onConfigurationChanged(config);
	    
	    final ActionBar actionBar = getActionBar();
        // Inflates the selected tab's custom view again under the new configuration and carries
        // its label text across, since the new view starts without it.
        ActionBar.Tab tab = actionBar.getSelectedTab();
        CharSequence label = ((TextView)tab.getCustomView().findViewById(R.id.label)).getText();
        tab.setCustomView(R.layout.main_menu_tab);
        TextView text = ((TextView)tab.getCustomView().findViewById(R.id.label));
        text.setText(label);
	}
	
	@Override
	public void onDestroy ()
	{
		// Clearing the listener drops the anonymous listener, which holds the action bar.
		if(view != null)
		{
			view.setOnPageChangeListener(null);
			view = null;
		}
		
		adapter.destroy();
		adapter = null;
		currentFragCouplers = null;
		
		super.onDestroy();
	}
	
	/**
	 * Goes to the specified fragment. 
	 * 
	 * @param section		The section index to switch to. 
	 * @param fragCoupler	The coupler of the fragment to go to. 
	 * @return	The fragment within the view pager.
	 */
	protected AbstractFragment switchFragment(int section, FragmentBundleCoupler fragCoupler)
	{
		// If the pager already holds an equal fragment at this section, that instance is returned
		// and left in place; otherwise the fetched fragment replaces it.
		AbstractFragment frag = AbstractApplication.app.fragmentStore.getInstance(fragCoupler);
		AbstractFragment existing = (AbstractFragment)adapter.getItem(section);
		
		boolean isEqual = false;
		
		if(existing != null)
		{
			isEqual = existing.equals(frag);
		}
		
		if(isEqual == true)
		{
			frag = existing;
		}
		else
		{
			adapter.updateFragment(section, frag);
		}
		
		return frag;
	}
	
	@Override
	public void onInternetConnectionChange(boolean isConnected) 
	{
		// Refreshing first means the change below reaches the fragments now in the pager,
		// including any just swapped in.
		refreshSectionFragments();
		
		for(int i = 0; i < adapter.getCount(); i++)
		{
			AbstractFragment frag = (AbstractFragment)adapter.getItem(i);
			
			if(frag instanceof IInternetConnectionListener)
			{
				((IInternetConnectionListener)frag).onInternetConnectionChange(isConnected);
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		Fragment frag = adapter.getItem(view.getCurrentItem());
		
		if(frag instanceof IBackPressed)
		{
			IBackPressed bp = (IBackPressed)frag;
			
			// A true return means the fragment consumed the press, so neither the tab back stack
			// nor the activity reacts.
			if(bp.onBackPressed())
			{
				return;
			}
		}
		
		if(adapter.backStackEmpty() == false)
		{
			// back() yields the tab index to select, which moves the pager through the adapter's
			// tab listener.
			getActionBar().setSelectedNavigationItem(adapter.back());
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	protected void refreshSectionFragments()
	{
		// Passes -1 for both start arguments, unlike the intent values used in setupPager.
		List<FragmentBundleCoupler> fragCouplers = this.getCurrentFragCouplers(-1, -1);
		FragmentBundleCoupler newCoupler, currCoupler;
		
		// Walks the new list and reads the old one at the same index, so the new list must be no
		// longer than the old. With 3 sections where only section 1's coupler differs, only
		// updateFragment(1, ...) runs.
		for(int i = 0; i < fragCouplers.size(); i++)
		{
			newCoupler = fragCouplers.get(i);
			currCoupler = currentFragCouplers.get(i);
			
			int newId = newCoupler.fragmentId;
			
			if(newCoupler.equals(currCoupler) == false)
			{
				Log.v("KMD", "Refreshing! fragmentId: " + newId + " section: " + i);
				adapter.updateFragment(i, getFragmentFromCoupler(newCoupler));
			}
		}
		
		// Stored so the next refresh compares against what the pager now shows.
		currentFragCouplers = fragCouplers;
		// Sections follow login and connectivity; back does not bring their old fragments back.
		adapter.clearBackStack();
	}
	
	protected abstract List<FragmentBundleCoupler> getCurrentFragCouplers(int startIndex, int startFragment);
	protected abstract List<String> getTabLabels();
	
	private List<AbstractFragment> getFragmentsFromCouplers(List<FragmentBundleCoupler> fragmentIDs)
	{
		List<AbstractFragment> frags = new ArrayList<AbstractFragment>();
		
		for(FragmentBundleCoupler coupler : fragmentIDs)
		{
			frags.add(AbstractApplication.app.fragmentStore.getInstance(coupler));
		}
		return frags;
	}
	
	private AbstractFragment getFragmentFromCoupler(FragmentBundleCoupler coupler)
	{
		return AbstractApplication.app.fragmentStore.getInstance(coupler);
	}
	
	public void setSwipeEnabled(boolean isEnabled)
	{
		view.setPagingEnabled(isEnabled);
	}
}
