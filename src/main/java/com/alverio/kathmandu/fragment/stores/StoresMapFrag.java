/*
 * Shows a list of stores and the search location as markers on a Google map held in a child
 * SupportMapFragment. Markers are drawn only once four things exist: the store list, the
 * GoogleMap, the fragment's view and a non-zero view width. Three paths can reach checkState,
 * which does the drawing through updateMap: setStoreList delivering data, the layout listener
 * obtaining the map, and onResume. The mapUpdated flag keeps repeated checks from redrawing. New
 * data, a pause or a destroy clears it so the next check draws again. Tapping a store's info
 * window passes that marker's title, the store code, to storesMainFrag.requestStoreDetails.
 */
package com.alverio.kathmandu.fragment.stores;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alverio.core.fragment.AbstractFragment;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.entities.CmsStoreResult;
import com.alverio.kathmandu.ui.adapter.StoresMapInfoAdapter;

import java.util.List;

import nz.co.quavazo.R;

public class StoresMapFrag extends AbstractFragment 
{
	/**
	 * Child map fragment, created in onStart and reused across stop and start as long as it is
	 * still added.
	 */
	private SupportMapFragment frag;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	private GoogleMap map;
	private GoogleMap.OnInfoWindowClickListener infoWinClickListener;
	private List<CmsStoreResult> data;
	private Double latitude;
	private Double longitude;
	private StoresMapInfoAdapter infoAdapter;
	/**
	 * True once the current data has been drawn; setStoreList, onPause and onDestroy clear it so
	 * the next checkState redraws.
	 */
	private Boolean mapUpdated = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.frame, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.infoWinClickListener = new GoogleMap.OnInfoWindowClickListener()
		{
			@Override
			public void onInfoWindowClick(final Marker marker) 
			{
				// the current location marker is titled "X" and has no details
				if (!"X".equals(marker.getTitle()))
				{
					// The details request is posted to run after the map's click callback has
					// returned, rather than inside it.
					Handler handler = new Handler();
					handler.post(new Runnable()
					{
						public void run()
						{
							// updateMap sets each store marker's title to its store_code, so the
							// title is the identifier passed on.
							String store_code = marker.getTitle();
							KMDApplication.app.storesMainFrag.requestStoreDetails(store_code);
						}
					});
				}
			}
		};
		
		this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() 
			{
				// getMap can return null before the map is ready; the listener runs on every
				// global layout, so it keeps trying until a map appears.
				map = frag.getMap();
				if(map!=null)
				{
					map.setOnInfoWindowClickListener(infoWinClickListener);
					// Layout passes recur, but checkState draws only while mapUpdated is false, so
					// this does not redraw on each pass.
					checkState();
				}
			}
		};
		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// A map child is created when none is added, and kept through stops; the map reference is
		// taken from the layout listener once it is ready.
		if (this.frag == null || !this.frag.isAdded())
		{
			this.frag = new SupportMapFragment();		
			this.getChildFragmentManager().beginTransaction().add(R.id.theframe, this.frag).commit();
		}
		// add a layout listener to detect when the fragment is ready; each stop removes it
		this.getView().getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);		
	}
	
	@Override	
	public void onResume()
	{
		super.onResume();
		this.checkState();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		this.mapUpdated = false;
	}
	
	@Override
	public void onStop()
	{
		// removeGlobalOnLayoutListener is the only name below API 16, and
		// removeOnGlobalLayoutListener exists from API 16 on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
	    {
			this.removeLayoutListenerPre16(this.layoutListener);
		} 
	    else 
	    {
	    	this.removeLayoutListenerPost16(this.layoutListener);
	    }
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		// map stays null if no layout pass ever produced one.
		if (this.map != null)
		{
			this.map.setOnInfoWindowClickListener(null);
			map.setInfoWindowAdapter(null);
		}
		
		this.mapUpdated = false;
		super.onDestroy();
	}
	
	
	
	// passes the results and the search location in to the map
	public void setStoreList(Double lat, Double lon, List<CmsStoreResult> stores)
	{
		this.data = stores;
		this.latitude = lat;
		this.longitude = lon;
		this.mapUpdated = false;
		this.checkState();		
	}

	
	private void checkState()
	{
		// A width of 0 means the view is not laid out yet; newLatLngBounds with padding, used in
		// updateMap, needs a map that has a size.
		if (this.data != null && this.map != null && this.getView() != null && this.getView().getWidth()!=0)
		{
			if (!this.mapUpdated)
			{
				// The flag is set before drawing so a check during updateMap cannot start a second
				// draw.
				this.mapUpdated = true;
				updateMap();
			}
		}
	}
	
	private void updateMap()
	{
		// Removes every marker from the previous draw, including the old location marker.
		this.map.clear();
		
		if (this.infoAdapter != null)
		{		
			// The old adapter is destroyed before a new one is built for the new list.
			this.infoAdapter.destroy();
		}
		
		this.infoAdapter = new StoresMapInfoAdapter(this.data, this.getActivity());
		this.map.setInfoWindowAdapter(this.infoAdapter);
		
		// add all the stores in
		Log.v("KMD", "Updating map...");
		MarkerOptions options;
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		CmsStoreResult store;
		LatLng pos;
		for (int i = 0; i < this.data.size(); i++)
		{
			store = this.data.get(i);
			pos = new LatLng(store.getLatitude(), store.getLongitude());
			options = new MarkerOptions();
			// Anchor (0.5, 1) puts the bottom centre of the icon on the position.
			options.anchor(0.5f, 1f);
			options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_store));
			options.title(store.store_code);
			options.position(pos);
			this.map.addMarker(options);
			
			// only the first three stores define the visible area
			if (i < 3)
			{
				boundsBuilder.include(pos);
			}
		}
		
		// add in the marker for the current location
		options = new MarkerOptions();
		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_location));
		options.anchor(0.5f, 1f);
		options.title("X");
		// latitude and longitude come from setStoreList and are unboxed here.
		pos = new LatLng(this.latitude, this.longitude);
		options.position(pos);
		this.map.addMarker(options);
		
		// The location is always included, so build() has at least one point even when the store
		// list is empty.
		boundsBuilder.include(pos);
		
		// update the bounds			
		this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(),80)); 		
		
	}
	
	
	@SuppressWarnings("deprecation")
	private void removeLayoutListenerPre16(ViewTreeObserver.OnGlobalLayoutListener listener) 
	{
		if (this.getView() != null)
		{
			ViewTreeObserver obs = this.getView().getViewTreeObserver();
			
			if (obs != null)
			{
				obs.removeGlobalOnLayoutListener(listener);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void removeLayoutListenerPost16(ViewTreeObserver.OnGlobalLayoutListener listener) 
	{
		if (this.getView() != null)
		{
			ViewTreeObserver obs = this.getView().getViewTreeObserver();
			
			if (obs != null)
			{
				obs.removeOnGlobalLayoutListener(listener);
			}
		}
	}
	
	
	

}
