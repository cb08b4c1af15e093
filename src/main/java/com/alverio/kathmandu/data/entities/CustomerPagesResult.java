/*
 * Keeps account page names mapped to their URLs in the order they were added, giving the names as
 * a list and a URL per name.
 */
package com.alverio.kathmandu.data.entities;

import com.alverio.core.data.ResultTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class CustomerPagesResult extends ResultTemplate {
	
	private static final long serialVersionUID = 1L;
	private HashMap<String, String> hash;
	
	public CustomerPagesResult(){
		hash = new LinkedHashMap<String, String>();
	}
	
	/**
	 * A repeated name replaces its URL but keeps its first position.
	 */
	public void setPage(String name, String url){
		hash.put(name, url);
	}
	
	public List<String> getNameList(){
		List<String> result = new ArrayList<String>();
		Iterator<String> it = hash.keySet().iterator();
		while(it.hasNext()){
			String temp = it.next();
			result.add(temp);
		}
		return result;
	}
	
	public String getURL(String name){
		// Returns null for a name never set.
		return hash.get(name);
	}

	@Override
	public boolean isEmpty() {
		return hash.isEmpty();
	}

}
