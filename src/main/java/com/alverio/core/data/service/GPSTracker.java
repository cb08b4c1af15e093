package com.alverio.core.data.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.alverio.core.application.AbstractApplication;

/**
 * Follows the device's location through the LocationManager and tells the application when it
 * changes. Updates arrive on the main looper, so none reaches the application before its onCreate
 * has returned.
 */
public class GPSTracker implements LocationListener
{
	/**
	 * Updates are asked for at most once every 60000 ms, one minute, and after about 100 metres of
	 * movement.
	 */
	private static final long MIN_TIME_MILLIS = 60000;
	private static final float MIN_DISTANCE_METRES = 100;
	
	private LocationManager locationManager;
	private Location location;
	
	public GPSTracker(Context context)
	{
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Each provider is registered on its own, so an absent or refused one does not stop the
		// other.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
		{
			try
			{
				// Passing the main looper sends every update to the main thread, whatever thread
				// builds the tracker.
				locationManager.requestLocationUpdates(provider, MIN_TIME_MILLIS, MIN_DISTANCE_METRES, this, Looper.getMainLooper());
			}
			catch (RuntimeException e)
			{
				// the provider is absent or its permission was not granted
			}
		}
	}
	
	/**
	 * The latest fix this tracker was given, else the newest one the providers kept; null when
	 * neither has one.
	 */
	public Location getLocation()
	{
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
		{
			try
			{
				Location known = locationManager.getLastKnownLocation(provider);
				// A cached fix replaces the held one only when it is strictly newer, so a later
				// fix from onLocationChanged is kept.
				if (known != null && (location == null || known.getTime() > location.getTime()))
				{
					location = known;
				}
			}
			catch (RuntimeException e)
			{
				// the provider is absent or its permission was not granted
			}
		}
		return location;
	}
	
	public boolean canGetLocation()
	{
		return getLocation() != null;
	}
	
	public double getLatitude()
	{
		return getLocation().getLatitude();
	}
	
	public double getLongitude()
	{
		return getLocation().getLongitude();
	}
	
	@Override
	public void onLocationChanged(Location location)
	{
		// Stored before the application is told, so a call back into getLocation sees this fix.
		this.location = location;
		AbstractApplication.app.onLocationChanged();
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	
	@Override
	public void onProviderEnabled(String provider) {}
	
	@Override
	public void onProviderDisabled(String provider) {}
}
