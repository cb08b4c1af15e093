/*
 * Keeps one application-wide instance, published in a static field so any code can reach the
 * shared auth manager, fragment store, GPS tracker and file helpers. onCreate builds these helpers
 * and registers a connectivity broadcast receiver and lifecycle callbacks that record the most
 * recently resumed activity. Dialogs, activity launches and internet-status notifications go
 * through that recorded activity, which is cleared when it is destroyed. Network queries read the
 * active network from the connectivity manager on each call.
 */
package com.alverio.core.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.alverio.core.activity.AbstractActivity;
import com.alverio.core.data.auth.AuthManager;
import com.alverio.core.data.service.GPSTracker;
import com.alverio.core.fragment.FragmentFactory;
import com.alverio.core.util.FileUtils;

public abstract class AbstractApplication extends Application 
{
	/**
	 * Assigned in the constructor, so it exists before onCreate; the helper fields stay null until
	 * onCreate runs.
	 */
	public static AbstractApplication app;
	public AuthManager authManager;
	public FragmentFactory fragmentStore;
	public GPSTracker gps;
	public FileUtils fileUtils;
	
	private ConnectivityManager conMan;
	private ProgressDialog progressDialog;
	/**
	 * Last resumed activity, or null once it is destroyed; it is the window owner for every dialog
	 * here.
	 */
	private AbstractActivity currentActivity;
	
	public AbstractApplication()
	{
		AbstractApplication.app = this;
	}
	
	
	protected void setCurrentActivity(AbstractActivity activity)
	{
		Log.v("KMD", "Switching activities: " + activity.getClass().getSimpleName());
		this.currentActivity = activity;
	}
	
	
	protected AbstractActivity getCurrentActivity()
	{
		return currentActivity;
	}
	
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// Setup our auth helper
		authManager = new AuthManager(this);
		fragmentStore  = new FragmentFactory();
		conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		fileUtils = new FileUtils(this);
		
		gps = new GPSTracker(this);
		
		IntentFilter intent = new IntentFilter();
		intent.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		// Runs on every connectivity broadcast, whether the connection is gained or lost.
		registerReceiver(new BroadcastReceiver() 
		{
			@Override
	        public void onReceive(Context context, Intent intent) 
			{
				onInternetStatusChange();
			}
		}, intent);
		
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() 
		{				
			@Override
			public void onActivityStopped(Activity activity) 
			{
			}
				
			@Override
			public void onActivityStarted(Activity activity) 
			{
			}
				
			@Override
			public void onActivitySaveInstanceState(Activity activity,Bundle outState) 
			{
			}
				
			@Override
			public void onActivityResumed(Activity activity) 
			{
				// The cast requires every activity in the app to extend AbstractActivity; any
				// other kind throws ClassCastException here.
				setCurrentActivity((AbstractActivity)activity);
			}
				
			@Override
			public void onActivityPaused(Activity activity) 
			{
			}
				
			@Override
			public void onActivityDestroyed(Activity activity) 
			{
				// A destroyed activity gets no more calls, such as internet status changes.
				if (currentActivity == activity)
				{
					currentActivity = null;
				}
			}
				
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) 
			{
			}
		});
	}
	
	
	public void showAlertDialogNeutral(String title, String message)
	{
		// Built on the current activity, so call only while one is resumed.
		new AlertDialog.Builder(currentActivity)
		.setTitle(title)
		.setMessage(message)
		.setNeutralButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
			}
		})
		.show();
	}
	
	
	public void showAlertDialog(String title, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener)
	{
		new AlertDialog.Builder(currentActivity)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton("OK", okListener)
		.setNegativeButton("Cancel", cancelListener)
		.show();
	}
	
	
	public void showLoadingDialog(String title, String message)
	{
		// Closing first keeps at most one loading dialog tracked; a second call replaces the first
		// instead of leaving it open and unreachable.
		closeLoadingDialog();
		
		progressDialog = ProgressDialog.show(currentActivity, 
											 title,
					                         message);
	}
	
	
	public void closeLoadingDialog()
	{
		if(progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		
		// Cleared even when the dialog was not showing, so no stale dialog is kept.
		progressDialog = null;
	}
	
	
	public boolean hasInternetConnection()
	{
		// A network that is still connecting counts as connected.
		return conMan != null && conMan.getActiveNetworkInfo() != null && conMan.getActiveNetworkInfo().isConnectedOrConnecting();
	}
	
	
	public boolean usingWiFi()
	{
		if(conMan != null && conMan.getActiveNetworkInfo() != null)
		{
			NetworkInfo ni = conMan.getActiveNetworkInfo();
			
			// On mobile data usingWiFi returns false and using3G true; with no active network both
			// return false.
			return ni.getType() == ConnectivityManager.TYPE_WIFI;
		}
		
		return false;
	}
	
	
	public boolean using3G()
	{
		if(conMan != null && conMan.getActiveNetworkInfo() != null)
		{
			NetworkInfo ni = conMan.getActiveNetworkInfo();
			
			return ni.getType() == ConnectivityManager.TYPE_MOBILE;
		}
		
		return false;
	}
	
	
	public String getDeviceID() 
	{
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
	}
	
	
	/**
	 * Called on location changed events.
	 */
	public abstract void onLocationChanged();
	
	
	/**
	 * Starts a new activity in the app, from the current activity if there is one.
	 * @param i    The intent of the activity to start.
	 */
	protected void startNewActivity(Intent i)
	{
		if(getCurrentActivity() != null)   
		{
			// Launching from the activity keeps the new screen in its task; the fallback starts
			// from the application context, which Android only allows when the intent carries
			// FLAG_ACTIVITY_NEW_TASK.
			getCurrentActivity().startActivity(i);
		}
		else
		{
			startActivity(i);
		}
	}
	
	
	/**
	 * Jumps to the generic phone handler to call a number.
	 * @param number    The number to call.
	 */
	public void callNumber(String number)
	{
		Intent call = new Intent(Intent.ACTION_DIAL);
		call.setData(Uri.parse("tel:"+ number));
		// Needed because startActivity is called on the application context, not an activity.
		call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		
		startActivity(call);
	}
	
	
	public void showNativeMaps(String label, Double lat, Double lon)
	{
		// With label "Home", lat 1.5 and lon 2.5 this gives "geo:1.5,2.5?q=1.5,2.5(Home)"; the
		// label is inserted as given.
		String uri = "geo:" +lat+","+lon+"?q="+lat+","+lon+"(" + label + ")";
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		
		startActivity(intent);
	}
	
	
	public void showNativeBrowser(String url)
	{
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		startActivity(intent);
	}
	
	
	/**
	 * Reads the connection state when called rather than from the broadcast, and does nothing
	 * while no activity is current.
	 */
	protected synchronized void onInternetStatusChange()
	{
		if(getCurrentActivity() != null)
		{
			getCurrentActivity().onInternetConnectionChange(hasInternetConnection());
		}
	}
}
