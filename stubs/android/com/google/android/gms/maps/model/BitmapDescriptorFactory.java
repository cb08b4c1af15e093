/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (the real library needs Google Play services
 * on the device).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
