/*
 * Carries a named resource link, hashed by its joined name and url, and empty when either is
 * blank.
 */
package com.alverio.kathmandu.data.entities;

import com.alverio.core.data.ResultTemplate;

public class CmsResourceResult extends ResultTemplate {
	
	private static final long serialVersionUID = 1L;
	public String name;
	public String url;
	
	@Override
	public int hashCode() {
		String text = name + url;
		return text.hashCode();
	}
	
	@Override
	public boolean isEmpty() {
		return name.isEmpty() || url.isEmpty();
	}
	
	

}
