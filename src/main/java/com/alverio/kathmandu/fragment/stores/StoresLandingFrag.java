/*
 * Shows the three entry points of the stores tab and forwards each tap to the stores root fragment
 * held by the application: search near the current location, search by address, or browse all
 * stores starting with the country list. The listeners are created once in onCreate but attached
 * only between onResume and onPause, so taps reach storesMainFrag only while this screen is
 * resumed.
 */
package com.alverio.kathmandu.fragment.stores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alverio.core.fragment.AbstractFragment;
import com.alverio.core.util.ViewUtils;
import com.alverio.kathmandu.KMDApplication;

import nz.co.quavazo.R;

/**
 * First screen of the stores tab: use my location, search by address or view all stores.
 */
public class StoresLandingFrag extends AbstractFragment
{
	private View.OnClickListener myLocationClickListener;
	private View.OnClickListener addressClickListener;
	private View.OnClickListener allStoresClickListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.screen_stores_landing, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		myLocationClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Passing true asks the search to use the device's location; the address button
				// passes false for the same call.
				KMDApplication.app.storesMainFrag.requestSearch(true);
			}
		};
		addressClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KMDApplication.app.storesMainFrag.requestSearch(false);
			}
		};
		allStoresClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KMDApplication.app.storesMainFrag.requestCountryList();
			}
		};
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// onCreateView has already returned the layout, so getView is non-null here.
		ViewUtils.setViewOnClickListener(getView(), R.id.myLocation, myLocationClickListener);
		ViewUtils.setViewOnClickListener(getView(), R.id.address, addressClickListener);
		ViewUtils.setViewOnClickListener(getView(), R.id.stores, allStoresClickListener);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		ViewUtils.setViewOnClickListener(getView(), R.id.myLocation, null);
		ViewUtils.setViewOnClickListener(getView(), R.id.address, null);
		ViewUtils.setViewOnClickListener(getView(), R.id.stores, null);
	}
}
