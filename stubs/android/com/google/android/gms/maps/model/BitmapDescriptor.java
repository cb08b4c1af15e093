/*
 * Stand-in for Google Maps' BitmapDescriptor (the real library needs Google Play services on the
 * device): the drawable resource of a marker's icon.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
