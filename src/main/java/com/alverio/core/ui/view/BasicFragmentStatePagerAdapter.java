/*
 * Pager adapter over a fixed list of fragment slots whose fragment can be swapped out and later
 * restored. updateFragment replaces a slot and, when that slot is the visible page, records the
 * old fragment on the shared TabBackStack. back pops the newest record and puts that fragment back
 * in its slot. Each change runs between startUpdate and finishUpdate, and notifyDataSetChanged
 * makes the pager rebuild the pages whose fragment left the list.
 */
package com.alverio.core.ui.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.alverio.core.fragment.AbstractFragment;
import com.alverio.core.ui.tab.TabBackStack;
import com.alverio.core.ui.tab.TabFragmentPair;

import java.util.List;

public class BasicFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
	
	private List<AbstractFragment> fragments;
    protected TabBackStack tabBackStack;
    protected ViewPager pager;
	
	public BasicFragmentStatePagerAdapter(FragmentManager fm, ViewPager pager, TabBackStack tabBackStack ,List<AbstractFragment> firstFragments) {
		super(fm);
		this.pager = pager;
		// The caller's list is kept and changed in place, not copied.
		this.fragments = firstFragments;
        this.tabBackStack = tabBackStack;
		pager.setAdapter(this);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// A fragment that is no longer in the list gets POSITION_NONE, so the pager destroys its
		// page; this is what makes a swap visible.
		return fragments.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
	}

	@Override
	public Fragment getItem(int i) {
		return fragments.get(i);
	}
	  
	@Override
	public CharSequence getPageTitle(int position) {
	    return null;
	}

	@Override
	public int getCount() {
	  return fragments.size();
	}
	
	/**
	 * Example: page 1 is visible and shows A; updateFragment(1, B) pushes (1, A), selects B and
	 * deselects A, and a later back() puts A back at slot 1.
	 */
	public void updateFragment(int position, Fragment new_fragment){
		AbstractFragment curr_fragment = fragments.get(position);
		startUpdate(pager);
		fragments.set(position, (AbstractFragment) new_fragment);
		notifyDataSetChanged();
		finishUpdate(pager);
	
		Integer currPos = pager.getCurrentItem();
		// Only a swap of the visible page is recorded; replacing an off-screen slot cannot be
		// undone by back.
		if (position == currPos){
			this.tabBackStack.addToBackStack(position,  curr_fragment);
			((AbstractFragment) new_fragment).onPageSelect();
			curr_fragment.onPageDeselect();	
        }
	}
	 
	/**
	 * Returns the restored slot's position, or 0 when the history is empty, so callers should use
	 * backStackEmpty to tell these cases apart.
	 */
	public int back(){
        int position = 0;
        if(!backStackEmpty()){
            startUpdate(pager);
            TabFragmentPair tfp = this.tabBackStack.pollLast();
            AbstractFragment frag = tfp.getFragment();
            frag.onPageSelect();
            fragments.set(tfp.getPosition(), frag);
            notifyDataSetChanged();
            finishUpdate(pager);
            position = tfp.getPosition();
        }
        return position;
	}
	public Boolean backStackEmpty(){
		return (tabBackStack.isEmpty());		
	}
	
	public void clearBackStack(){
		this.tabBackStack.clearStack();
	}
	
	/**
	 * Drops all references; any later call on this adapter fails.
	 */
	public void destroy(){
		tabBackStack = null;
		pager = null;
		fragments = null;	
	}
	
}
