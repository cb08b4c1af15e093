/*
 * Menu entry whose label is both its display text and its sort key, so items sort alphabetically
 * by label.
 */
package com.alverio.core.ui.menu;

public class ListMenuItem implements Comparable<ListMenuItem> {
	public Boolean isFinalLevel;
	public String label;
	public int level;
	public String childIdentity;

	public ListMenuItem(String label, Boolean isFinalLevel, String childId,
			int level) {
		this.label = label;
		this.isFinalLevel = isFinalLevel;
		this.childIdentity = childId;
		this.level = level;
	}

	/**
	 * Items are equal when their labels and final-level flags match; level and childIdentity are
	 * ignored. A null or non-item argument throws inside the try and yields false.
	 */
	@Override
	public boolean equals(Object o) {
		try {
			ListMenuItem li = ((ListMenuItem) o);
			return li.label.equals(this.label)
					&& li.isFinalLevel == this.isFinalLevel;
		} catch (Exception e) {
			return false;
		}

	}

	@Override
	public String toString() {
		return this.label;
	}

	@Override
	public int compareTo(ListMenuItem another) {
		return this.toString().compareTo(another.toString());
	}

}
