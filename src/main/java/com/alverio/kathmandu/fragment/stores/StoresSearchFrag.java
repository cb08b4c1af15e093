/*
 * A store-finder screen that gets a search location from the device GPS or by geocoding typed
 * text. It then ranks a copy of the app's store list by distance and shows the result in a map or
 * list child fragment. checkState decides what to show and runs on resume, on the map/list toggles
 * and when geocoding completes. GPS mode with no location shows a help screen. A pending reset
 * from init shows an empty input once. Otherwise the mode buttons are updated, and results appear
 * once a latitude is known. Call init before the screen resumes, because it sets the location
 * mode.
 */
package com.alverio.kathmandu.fragment.stores;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alverio.core.data.service.GPSTracker;
import com.alverio.core.fragment.AbstractFragment;
import com.alverio.core.fragment.FragmentBundleCoupler;
import com.alverio.core.interfaces.BasicAsyncTaskListener;
import com.alverio.core.util.TaskUtils;
import com.alverio.core.util.ValidationUtils;
import com.alverio.core.util.ViewUtils;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.entities.CmsGoogleAddressSearchResult;
import com.alverio.kathmandu.data.entities.CmsStoreResult;
import com.alverio.kathmandu.tasks.data.GetAddressFromString;
import com.alverio.kathmandu.util.StoresHelper;

import java.util.ArrayList;
import java.util.List;

import nz.co.quavazo.R;

public class StoresSearchFrag extends AbstractFragment 
{
	public static final String USE_GEOLOCATION = "useGeo";
	
	// the frags
	private StoresMapFrag map;
	private StoresListFrag list;

	// geocoding
	private GetAddressFromString getLocationTask;
	/**
	 * True shows the map child and false the list child; the two buttons toggle it.
	 */
	private boolean mapMode = false;
	
	private View.OnClickListener mapClickListener;
	private View.OnClickListener listClickListener;
	private View.OnClickListener submitClickListener;
		
	// data
	private List<CmsStoreResult> data;
	private Double latitude;
	private Double longitude;
	
	private String searchString;
	private boolean usingGeoLocation;
	/**
	 * Set by init and consumed by the next checkState, which clears the input and returns before
	 * any results are shown.
	 */
	private boolean hasReset;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.screen_stores_search, container, false);
	}
	
	
	// resets the search; useGeo selects the device location instead of a typed address
	public void init(Boolean useGeo)
	{
		this.hasReset = true;
		this.mapMode = false;
		this.latitude = null;
		this.longitude = null;
		
		this.usingGeoLocation = useGeo;
	}
		
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// grab the store datastore
		ArrayList<CmsStoreResult> original = (ArrayList<CmsStoreResult>)KMDApplication.app.dataStore.getStoreData();
		// ArrayList.clone is shallow: the list is separate, but the store objects are shared with
		// the data store.
		this.data = (List<CmsStoreResult>) original.clone();		
		
		// geo location of search params
		this.getLocationTask = new GetAddressFromString();
		this.getLocationTask.setTaskListener(new BasicAsyncTaskListener()
		{
			@Override
			public void onComplete(Object result)
			{
				// Geocoding succeeded; these coordinates feed the next checkState through
				// showResults.
				CmsGoogleAddressSearchResult loc = (CmsGoogleAddressSearchResult)result;
				latitude = loc.getLatitude();
				longitude = loc.getLongitude();

				EditText inputField = (EditText)getView().findViewById(R.id.input);
				if (inputField!=null)
				{
					// The typed text is replaced with the geocoder's formatted address.
					inputField.setText(loc.formatted_address);
				}
				// Cleared so checkState uses the geocoded point rather than overwriting it with
				// GPS coordinates.
				usingGeoLocation = false;
				checkState();
			}
			
			@Override
			public void onCancelled()
			{
				
			}			
		});
		
		this.submitClickListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{	
				EditText inputField = (EditText)getView().findViewById(R.id.input);
				// An empty input shows an error instead of starting a geocode.
				if (!ValidationUtils.stringIsEmpty(inputField.getText().toString()))
				{
					searchString = inputField.getText().toString();
					// Runs asynchronously; the coordinates arrive in onComplete.
					getCoordsFromString(searchString);
					ViewUtils.removeEditTextFieldError(getView(), R.id.input);
				}
				else
				{
					ViewUtils.setEditTextFieldError(getView(), R.id.input, "Please enter a location.");
					inputField.requestFocus();
				}				
			}			
		};
		
		this.mapClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// hit whatever type is not selected
				if (!StoresSearchFrag.this.mapMode)
				{
					StoresSearchFrag.this.mapMode = true;
					StoresSearchFrag.this.checkState();
				}
				
			}
		};
		
		this.listClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if (StoresSearchFrag.this.mapMode)
				{
					StoresSearchFrag.this.mapMode = false;
					StoresSearchFrag.this.checkState();
				}				
			}
		};	
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		ViewUtils.setViewOnClickListener(this.getView(), R.id.map_button, this.mapClickListener);
		ViewUtils.setViewOnClickListener(this.getView(), R.id.list_button, this.listClickListener);
		ViewUtils.setViewOnClickListener(this.getView(), R.id.submit, this.submitClickListener);
		
		checkState();
	}
	
	@Override
	public void onPageDeselect()
	{
		super.onPageDeselect();
		
		ViewUtils.removeEditTextFieldError(this.getView(), R.id.input);
	}

	
	private void getCoordsFromString(String address)
	{
		// The task returned by TaskUtils.execute is stored back, so onStop cancels the one last
		// run.
		this.getLocationTask = (GetAddressFromString) TaskUtils.execute(this.getLocationTask, address);
	}
	
	private void checkState()
	{
		// use either geo location or not
		if (this.usingGeoLocation)
		{
			GPSTracker gps = KMDApplication.app.gps;
			// Without a GPS location, the help screen is shown and the method returns before the
			// mode buttons are touched.
			if (gps.canGetLocation())
			{
				// do stores search with these
				this.latitude = gps.getLatitude();
				this.longitude = gps.getLongitude();
				
				ViewUtils.resetEditTextField(this.getView(), R.id.input);
				
				// Falls through to set the mode buttons and show results at the GPS point.
				this.showMainScreen();
			}
			else
			{
				this.showHelpScreen();
				return;
			}
		}
		else if (this.hasReset)
		{
			// clear the view for a new search
			this.showMainScreen();
			this.resetForInput();
			this.hasReset = false;
			return;
		}
		
		// check what mode we're in, map or list
		Button mapButton = (Button)this.getView().findViewById(R.id.map_button);
		mapButton.setSelected(this.mapMode);
		Button listButton = (Button)this.getView().findViewById(R.id.list_button);
		listButton.setSelected(!this.mapMode);
		
		// latitude stays null until GPS or a geocode supplies it, so before the first search only
		// the buttons are updated.
		if (this.data != null && this.latitude != null)
		{
			// show results
			this.showResults();
			this.hasReset = false;
		}
		
	}
	
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Cancels any pending geocode and detaches the buttons so clicks do nothing while stopped;
		// onResume attaches them again.
		this.getLocationTask.cancel(true);
		ViewUtils.setViewOnClickListener(this.getView(), R.id.map_button, null);
		ViewUtils.setViewOnClickListener(this.getView(), R.id.list_button, null);
		ViewUtils.setViewOnClickListener(this.getView(), R.id.submit, null);
	}
	
	
	// reset for the user to input data
	private void resetForInput()
	{
		Log.v("KMD","reset view");
		this.getView().findViewById(R.id.options).setVisibility(View.INVISIBLE);
		this.getView().findViewById(R.id.container_results).setVisibility(View.INVISIBLE);
		
		ViewUtils.resetEditTextField(this.getView(), R.id.input);
		this.getView().findViewById(R.id.input).requestFocus();
	}
	
	// enable results view
	private void showResults()
	{
		Log.v("KMD","show results");
		
		this.getView().findViewById(R.id.container_results).setVisibility(View.VISIBLE);
		this.getView().findViewById(R.id.options).setVisibility(View.VISIBLE);

		// work out the distance to each store
		StoresHelper.populateDistances(this.data, this.latitude, this.longitude);
		
		List<CmsStoreResult> candidates = new ArrayList<CmsStoreResult>();
		List<CmsStoreResult> outOfRange = new ArrayList<CmsStoreResult>();
		
		// Stores whose computed distance is within 100.0 go to candidates and the rest go to
		// outOfRange.
		StoresHelper.seperateByDistance(this.data, candidates, outOfRange, 100.0);
		
		if (candidates.size() == 0)
		{
			// use outOfRange for listing, nothing close
			StoresHelper.orderByDistance(outOfRange);
			// If nothing is in range, the nearest few are shown: seven out-of-range stores give
			// the first three after sorting, two give both, and none gives an empty list. subList
			// is a view backed by outOfRange.
			candidates = outOfRange.subList(0, Math.min(3, outOfRange.size()));
		}
		else
		{
			StoresHelper.orderByDistance(candidates);
		}
		
		// hide the keyboard if its visible now
		InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
		
		if (this.mapMode)
		{
			if (this.map == null)
			{
				// Fetched from the fragment store once and reused on later searches and mode
				// switches.
				this.map = (StoresMapFrag) KMDApplication.app.fragmentStore.getInstance(new FragmentBundleCoupler(KMDApplication.FRAG_STORES_RESULTS_MAP,null));
			}
			
			// ensure its assigned as our view
			this.getChildFragmentManager().beginTransaction().replace(R.id.container_results, this.map).commit();
			// The commit is asynchronous, but StoresMapFrag keeps the data and draws only once its
			// view and map are ready, so passing it now is enough.
			this.map.setStoreList(this.latitude, this.longitude, candidates);
		}
		else
		{
			if (this.list == null)
			{
				this.list = (StoresListFrag) KMDApplication.app.fragmentStore.getInstance(new FragmentBundleCoupler(KMDApplication.FRAG_STORES_RESULTS_LIST,null));
			}
			
			// ensure its assigned as our view
			this.getChildFragmentManager().beginTransaction().replace(R.id.container_results, this.list).commit();
			this.list.setStoreList(candidates);
		}
		
		Log.d("KMD", "showing results complete");
	}
	
	
	private void showHelpScreen()
	{
		// Hides the search area and shows the no-services help.
		this.getView().findViewById(R.id.container_has_services).setVisibility(View.GONE);
		this.getView().findViewById(R.id.container_no_services).setVisibility(View.VISIBLE);		
	}

	
	private void showMainScreen()
	{
		this.getView().findViewById(R.id.container_has_services).setVisibility(View.VISIBLE);
		this.getView().findViewById(R.id.container_no_services).setVisibility(View.GONE);		
	}


}
