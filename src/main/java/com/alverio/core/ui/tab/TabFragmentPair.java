/*
 * Immutable record of a tab position and the fragment shown at that position, stored as a
 * TabBackStack entry.
 */
package com.alverio.core.ui.tab;

import com.alverio.core.fragment.AbstractFragment;

public class TabFragmentPair {
	
	private int position;
	private AbstractFragment fragment;
	
	public TabFragmentPair(int position, AbstractFragment fragment){
		this.position = position;
		this.fragment = fragment;
	}
	public int getPosition(){
		return this.position;
	}
	public AbstractFragment getFragment(){
		return this.fragment;
	}

}
