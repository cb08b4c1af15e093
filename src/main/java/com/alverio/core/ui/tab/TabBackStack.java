/*
 * Synchronized history of replaced tab fragments. Each entry pairs a tab position with the
 * fragment that was displayed there, and pollLast takes the newest entry first.
 */
package com.alverio.core.ui.tab;

import com.alverio.core.fragment.AbstractFragment;

import java.util.ArrayDeque;
import java.util.Deque;

public class TabBackStack {
	
	private Deque<TabFragmentPair> stack;
	 
	public TabBackStack(){
		this.stack = new ArrayDeque<TabFragmentPair>();  
	}
	
	/**
	 * Returns null when the stack is empty.
	 */
	public synchronized TabFragmentPair pollLast(){
		return this.stack.pollLast();
		
	}
	
	public synchronized boolean addToBackStack(int position, AbstractFragment fragment){
		TabFragmentPair pair = new TabFragmentPair(position, fragment);
		return this.stack.add(pair);		
	}
	
	public synchronized void clearStack(){
		this.stack.clear();
	}
	
	public synchronized boolean isEmpty(){
		return this.stack.isEmpty();
	}
	
}
