/*
 * Stand-in for Google Maps' Marker (the real library needs Google Play services on the device):
 * a marker that the map holds, made from its options.
 */
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	/** The drawable resource of the marker's icon, 0 for none. */
	public int getIconResource() {
		return options.icon == null ? 0 : options.icon.resourceId;
	}
}
