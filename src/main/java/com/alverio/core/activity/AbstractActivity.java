package com.alverio.core.activity;

import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentActivity;

import com.alverio.core.interfaces.IInternetConnectionListener;

/**
 * Base for activities that can be told when connectivity changes; the application forwards
 * connectivity changes to whichever of these was last resumed.
 */
public abstract class AbstractActivity extends FragmentActivity implements IInternetConnectionListener 
{
	/** 
	 * Locks the orientation to landscape.
	 */
	public final void lockOrientationToLandscape()
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	/** 
	 * Locks the orientation to portrait.
	 */
	public final void lockOrientationToPortrait()
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/** 
	 * Unlocks the orientation, letting it follow the device sensor.
	 */
	public final void unlockOrientation()
	{
		// SENSOR follows the device's physical rotation, so this also ignores a user's rotation
		// lock.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
}
