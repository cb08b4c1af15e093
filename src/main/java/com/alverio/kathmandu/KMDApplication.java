/*
 * Application subclass that acts as the app's shared hub: the constructor publishes the instance
 * in the static app field. onCreate maps each fragment-type key to a fragment class in the
 * inherited fragmentStore, builds the DataStore and starts background-image processing. The
 * accessors cast the inherited current activity to the expected type. Logout runs a LogoutTask
 * after the user confirms it. A change in connectivity reruns the background-image task when on
 * Wi-Fi, and a low-memory signal replaces a MainActivity with a fresh dashboard.
 */
package com.alverio.kathmandu;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.alverio.core.application.AbstractApplication;
import com.alverio.core.util.TaskUtils;
import com.alverio.kathmandu.activity.DashboardActivity;
import com.alverio.kathmandu.activity.MainActivity;
import com.alverio.kathmandu.data.DataStore;
import com.alverio.kathmandu.fragment.BrowserFrag;
import com.alverio.kathmandu.fragment.OfflineFrag;
import com.alverio.kathmandu.fragment.account.AccountPagesFrag;
import com.alverio.kathmandu.fragment.account.AccountRegisterFrag;
import com.alverio.kathmandu.fragment.card.MyCardFrag;
import com.alverio.kathmandu.fragment.login.LoginFrag;
import com.alverio.kathmandu.fragment.shop.ShopOnlineFrag;
import com.alverio.kathmandu.fragment.stores.StoresDetailsFrag;
import com.alverio.kathmandu.fragment.stores.StoresLandingFrag;
import com.alverio.kathmandu.fragment.stores.StoresListFrag;
import com.alverio.kathmandu.fragment.stores.StoresMainFrag;
import com.alverio.kathmandu.fragment.stores.StoresMapFrag;
import com.alverio.kathmandu.fragment.stores.StoresSearchFrag;
import com.alverio.kathmandu.fragment.stores.StoresViewAllFrag;
import com.alverio.kathmandu.interfaces.ILoginController;
import com.alverio.kathmandu.tasks.data.BackgroundImageTask;
import com.alverio.kathmandu.tasks.data.LogoutTask;
import com.alverio.kathmandu.util.BgImageHelper;

public class KMDApplication extends AbstractApplication {
	
	// application instance
	public static KMDApplication app;
	
	// data store
	public DataStore dataStore;
	
	// values for sections
	public static final int SECTION_STORE 	= 0;
	public static final int SECTION_CARD 	= 1;
	public static final int SECTION_SHOP 	= 2;
	public static final int SECTION_ACCOUNT = 3;
	
	// values for fragment types
	public static final int FRAG_ACCOUNTPAGES 				= 0;
	public static final int FRAG_LOGIN_ACCOUNT				= 1;
	public static final int FRAG_SHOP						= 2;
	public static final int FRAG_STORES 					= 3;
	public static final int FRAG_MYCARD 					= 4;
	public static final int FRAG_OFFLINE_ACCOUNT			= 5;
	public static final int FRAG_BROWSER 					= 6;
	public static final int FRAG_REGISTER					= 7;
	public static final int FRAG_STORES_SEARCH				= 8;
	public static final int FRAG_LOGIN_CARD 				= 9;
	public static final int FRAG_OFFLINE_CARD 				= 10;
	public static final int FRAG_STORES_LANDING 			= 11;
	public static final int FRAG_OFFLINE_STORES 			= 12;
	public static final int FRAG_STORES_RESULTS_LIST 		= 13;
	public static final int FRAG_STORES_RESULTS_MAP 		= 14;
	public static final int FRAG_STORES_VIEWALL_COUNTRY 	= 15;
	public static final int FRAG_STORES_VIEWALL_STATE 		= 16;
	public static final int FRAG_STORES_VIEWALL_STORES 		= 17;
	public static final int FRAG_STORES_DETAILS 			= 18;
	
	// background image task
	private BackgroundImageTask bgImageTask;
	
	// background image helper instance
	public BgImageHelper bgImageHelper;
	
	// main store fragment instance for reference
	public StoresMainFrag storesMainFrag;
	
	// public constructor
	public KMDApplication()
	{
		// Set in the constructor, so the static reference exists before onCreate runs.
		app = this;
	}
	
	// application onCreate method
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// register fragment classes by fragment type
		fragmentStore.addClass(FRAG_ACCOUNTPAGES, 				AccountPagesFrag.class);
		fragmentStore.addClass(FRAG_LOGIN_ACCOUNT, 				LoginFrag.class);
		fragmentStore.addClass(FRAG_SHOP, 						ShopOnlineFrag.class);
		fragmentStore.addClass(FRAG_STORES,						StoresMainFrag.class);
		fragmentStore.addClass(FRAG_MYCARD, 					MyCardFrag.class);
		fragmentStore.addClass(FRAG_OFFLINE_ACCOUNT,			OfflineFrag.class);
		fragmentStore.addClass(FRAG_BROWSER, 					BrowserFrag.class);
		fragmentStore.addClass(FRAG_REGISTER,					AccountRegisterFrag.class);
		fragmentStore.addClass(FRAG_STORES_SEARCH,				StoresSearchFrag.class);
		fragmentStore.addClass(FRAG_LOGIN_CARD, 				LoginFrag.class);
		fragmentStore.addClass(FRAG_OFFLINE_CARD,				OfflineFrag.class);
		fragmentStore.addClass(FRAG_STORES_LANDING, 			StoresLandingFrag.class);
		fragmentStore.addClass(FRAG_OFFLINE_STORES, 			OfflineFrag.class);
		fragmentStore.addClass(FRAG_STORES_RESULTS_LIST, 		StoresListFrag.class);
		fragmentStore.addClass(FRAG_STORES_RESULTS_MAP, 		StoresMapFrag.class);
		fragmentStore.addClass(FRAG_STORES_VIEWALL_COUNTRY, 	StoresViewAllFrag.class);
		fragmentStore.addClass(FRAG_STORES_VIEWALL_STATE, 		StoresViewAllFrag.class);
		fragmentStore.addClass(FRAG_STORES_VIEWALL_STORES, 		StoresViewAllFrag.class);
		fragmentStore.addClass(FRAG_STORES_DETAILS, 			StoresDetailsFrag.class);
		
		dataStore = new DataStore();
		// Location data is loaded once here and again on each onLocationChanged.
		dataStore.updateUserLocationData();
		
		// set up background image task and helper
		bgImageTask = new BackgroundImageTask();
		bgImageHelper = new BgImageHelper(this);
		bgImageHelper.process();
	}
	
	// returns current dashboard activity
	public DashboardActivity getDashboardActivity()
	{
		// The cast throws ClassCastException if the current activity is of another type; a null
		// current activity gives null.
		return (DashboardActivity) this.getCurrentActivity();
	}
	
	// returns current main activity
	public MainActivity getMainActivity()
	{
		return (MainActivity) this.getCurrentActivity();
	}
	
	// dialog to logout
	public void logout()
	{
		this.showAlertDialog("Logout", "Are you sure?",
		new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				// A new LogoutTask is still pending, so TaskUtils.execute runs it directly. The
				// cast passes null as the varargs array itself, not as a single null element.
				TaskUtils.execute(new LogoutTask(), (Object[]) null);
			}
		}, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The negative button only closes the dialog.
				dialog.cancel();
			}
		});
	}
	
	// opens dashboard activity
	public synchronized void startDashboardActivity()
	{
		Intent intent = new Intent(this, DashboardActivity.class);
		
		this.startNewActivity(intent);
	}
	
	// opens main activity
	public synchronized void startMainActivity(int menuIndex, int fragOverride)
	{
		Intent intent = new Intent(this, MainActivity.class);
		// Both values travel to MainActivity as int extras under its own keys.
		intent.putExtra(MainActivity.INTENT_MENU_START_INDEX, menuIndex);
		intent.putExtra(MainActivity.INTENT_MENU_START_FRAG, fragOverride);
		
		this.startNewActivity(intent);
	}
	
	// called on login state change
	public void onLoginStateChange()
	{
		((ILoginController) this.getCurrentActivity()).onLoginStateChange();
	}
	
	// called on internet status change
	@Override
	protected synchronized void onInternetStatusChange()
	{
		super.onInternetStatusChange();
		// The background image task runs only with a connection over Wi-Fi; other changes only
		// reach the parent handler.
		if(hasInternetConnection() && usingWiFi())
		{
			// TaskUtils.execute returns a clone when the task is running, finished or cancelled,
			// and it cancels a running one first. The field is reassigned so that it keeps
			// pointing at the live instance.
			bgImageTask = (BackgroundImageTask) TaskUtils.execute(bgImageTask, (Object[]) null);
		}
	}
	
	// called to clean up memory
	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		Log.v("KMD", "onTrimMemory: " + level);
		
		// TRIM_MEMORY_RUNNING_LOW: finish main activity and return to dashboard
	    if (level == TRIM_MEMORY_RUNNING_LOW && this.getCurrentActivity() instanceof MainActivity)
	    {
	    	// Only at TRIM_MEMORY_RUNNING_LOW, and only while a MainActivity is current, is that
	    	// activity finished and replaced by a new dashboard; other levels do nothing here
	    	// beyond the parent call.
	    	this.getCurrentActivity().finish();
	    	this.startDashboardActivity();
	    }
	}

	@Override
	public void onLocationChanged() {
		// Each location change refreshes the user location data in the data store.
		dataStore.updateUserLocationData();
	}
}
