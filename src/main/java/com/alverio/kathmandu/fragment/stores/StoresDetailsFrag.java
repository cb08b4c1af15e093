/*
 * Shows one store's name, address, phone and opening hours, and wires four buttons: call the
 * store, open it in maps, call the support number for its country, and open the online shop for
 * its country. setStore and onResume both go through checkState, which fills the screen only once
 * both the view and a store exist, so the two can come in either order. The listeners are built
 * once in onCreate and read the store field when clicked, so they always act on the latest store.
 * onPause detaches them and the next checkState attaches them again.
 */
package com.alverio.kathmandu.fragment.stores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.core.fragment.AbstractFragment;
import com.alverio.core.util.ViewUtils;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.DataStore;
import com.alverio.kathmandu.data.entities.CmsStoreResult;
import com.alverio.kathmandu.ui.adapter.StoreHoursArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nz.co.quavazo.R;

/**
 * One store: name, address, phone and opening hours, with call, map, customer service and online
 * shop buttons.
 */
public class StoresDetailsFrag extends AbstractFragment
{
	private CmsStoreResult store;
	private View.OnClickListener callClickListener;
	private View.OnClickListener mapClickListener;
	private View.OnClickListener customerServiceClickListener;
	private View.OnClickListener shopClickListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.screen_stores_details, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The store is read when the button is clicked, not here. checkState attaches this
		// listener only after a store is set, so store is non-null by the time a click arrives.
		callClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KMDApplication.app.callNumber(store.main_phone);
			}
		};
		mapClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KMDApplication.app.showNativeMaps(store.name, store.getLatitude(), store.getLongitude());
			}
		};
		customerServiceClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The data store chooses the support number from the store's country code.
				KMDApplication.app.callNumber(KMDApplication.app.dataStore.getSupportNumberByCountryCode(store.country_code));
			}
		};
		shopClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KMDApplication.app.showNativeBrowser(getOnlineShopUrl(store.country_code));
			}
		};
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		checkState();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// With the listeners removed, taps do nothing while the fragment is paused. onResume runs
		// checkState, which puts them back.
		ViewUtils.setViewOnClickListener(getView(), R.id.call, null);
		ViewUtils.setViewOnClickListener(getView(), R.id.maps, null);
		ViewUtils.setViewOnClickListener(getView(), R.id.customer_service, null);
		ViewUtils.setViewOnClickListener(getView(), R.id.button_shop, null);
	}
	
	/**
	 * May come before the view exists; the screen is then filled on resume.
	 */
	public void setStore(CmsStoreResult store)
	{
		this.store = store;
		checkState();
	}
	
	private void checkState()
	{
		View view = getView();
		// Either can be missing here: setStore can run before onCreateView, and onResume can run
		// before any store is set.
		if (view == null || store == null)
		{
			return;
		}
		((TextView) view.findViewById(R.id.title)).setText(store.name);
		((TextView) view.findViewById(R.id.address)).setText(getAddress());
		((TextView) view.findViewById(R.id.phone)).setText(store.main_phone);
		
		// Each entry of the hours map becomes one row, in the map's own iteration order. OpenHours
		// is an inner class of CmsStoreResult, so each row is created through the store instance.
		List<CmsStoreResult.OpenHours> hours = new ArrayList<CmsStoreResult.OpenHours>();
		for (Map.Entry<String, String> day : store.hours.entrySet())
		{
			hours.add(store.new OpenHours(day.getKey(), day.getValue()));
		}
		((ListView) view.findViewById(R.id.hours)).setAdapter(new StoreHoursArrayAdapter(getActivity(), hours));
		
		ViewUtils.setViewOnClickListener(view, R.id.call, callClickListener);
		ViewUtils.setViewOnClickListener(view, R.id.maps, mapClickListener);
		ViewUtils.setViewOnClickListener(view, R.id.customer_service, customerServiceClickListener);
		ViewUtils.setViewOnClickListener(view, R.id.button_shop, shopClickListener);
	}
	
	private String getAddress()
	{
		StringBuilder address = new StringBuilder();
		// Null or empty parts are skipped and the rest are joined by newlines. For example, "12
		// Main St", "", null, "Nelson", "" gives "12 Main St\nNelson".
		for (String part : new String[] { store.address_line_1, store.address_line_2, store.suburb, store.city, store.state })
		{
			if (part != null && !"".equals(part))
			{
				address.append(address.length() > 0 ? "\n" : "").append(part);
			}
		}
		return address.toString();
	}
	
	private static String getOnlineShopUrl(String countryCode)
	{
		DataStore dataStore = KMDApplication.app.dataStore;
		// The data store's code is the receiver of equals, so a null countryCode does not throw
		// and falls through to the NZ url.
		if (dataStore.country_code_au.equals(countryCode))
		{
			return dataStore.url_onlineshop_au;
		}
		// The GB and UK codes both lead to the UK shop. Any other code, including an unknown one,
		// gets the NZ shop.
		if (dataStore.country_code_gb.equals(countryCode) || dataStore.country_code_uk.equals(countryCode))
		{
			return dataStore.url_onlineshop_uk;
		}
		return dataStore.url_onlineshop_nz;
	}
}
