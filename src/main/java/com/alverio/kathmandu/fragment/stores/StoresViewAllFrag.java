/*
 * Shows a titled, zebra-striped list of menu items and sends taps to storesMainFrag. A tap on a
 * non-final item requests the next list level, adding the country code when one is set, and a tap
 * on a final item requests store details. setData can arrive before or after the view exists.
 * setData and onResume both call checkState, which fills the screen once the view and the items
 * are present. onPause detaches the item click listener, and the next onResume reattaches it
 * through checkState.
 */
package com.alverio.kathmandu.fragment.stores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alverio.core.fragment.AbstractFragment;
import com.alverio.core.ui.menu.ListMenuItem;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.ui.adapter.ZebraArrayAdapter;

import java.util.List;

import nz.co.quavazo.R;

public class StoresViewAllFrag extends AbstractFragment 
{
	private String title;
	/**
	 * Null means no country has been chosen yet; setData sets it.
	 */
	private String country_code = null;
	private List<ListMenuItem> listMenuItems;
	private AdapterView.OnItemClickListener onClickListener;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		return inflater.inflate(R.layout.screen_stores_viewall, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.onClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				ListMenuItem item = (ListMenuItem)parent.getItemAtPosition(position);
				if (!item.isFinalLevel)
				{
					// Without a country code, only the item's childIdentity is passed on; with
					// one, both go to the two-argument request.
					if (StoresViewAllFrag.this.country_code == null)
					{
						// go to the next level, passing on the selected identifier
						KMDApplication.app.storesMainFrag.requestStoreList(item.childIdentity);
					}
					else
					{
						// go to the store list for the country and selected item
						KMDApplication.app.storesMainFrag.requestStoreList(StoresViewAllFrag.this.country_code, item.childIdentity);
					}
				}
				else
				{
					// go to store details screen
					KMDApplication.app.storesMainFrag.requestStoreDetails(item.childIdentity);					
				}
			}
		};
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
		
		// Cleared on pause; checkState sets it again on resume.
		ListView list = (ListView)getView().findViewById(R.id.list);
		list.setOnItemClickListener(null);
	}
	
	
	private void checkState()
	{
		View view = this.getView();
		
		// populate once the view exists and the data has been set
		if (view != null && !"".equals(this.title) && this.listMenuItems != null)
		{
			// populate with the title
			TextView titleField = (TextView)view.findViewById(R.id.title);
			titleField.setText(this.title);
									
			// update the list of items
			ArrayAdapter<ListMenuItem> adapter = new ZebraArrayAdapter<ListMenuItem>(view.getContext(), this.listMenuItems);				
			ListView list = (ListView)view.findViewById(R.id.list);
			list.setAdapter(adapter);
			list.setOnItemClickListener(this.onClickListener);
			
		}
	}
	
	
	public void setData(String countryCode, String title, List<ListMenuItem> items)
	{
		this.listMenuItems = items;	
		this.country_code = countryCode;
		this.title = title;
				
		this.checkState();
	}
	

	
	

}
