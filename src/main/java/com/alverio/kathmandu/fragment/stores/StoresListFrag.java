/*
 * Lists the stores of a search with their distances and opens a store's details when its row is
 * tapped. The list can arrive through setStoreList before or after the view exists. setStoreList
 * and onResume both call checkState, which builds the adapter only when both the view and the list
 * are present. A tap reads the tapped store and asks storesMainFrag for its details by store code.
 */
package com.alverio.kathmandu.fragment.stores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alverio.core.fragment.AbstractFragment;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.entities.CmsStoreResult;
import com.alverio.kathmandu.ui.adapter.StoreDistanceArrayAdapter;

import java.util.List;

import nz.co.quavazo.R;

/**
 * Lists the stores of a search with their distances; a tap opens that store's details.
 */
public class StoresListFrag extends AbstractFragment
{
	private List<CmsStoreResult> data;
	private AdapterView.OnItemClickListener onClickListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.list, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		onClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The item is read through the parent, so the position maps to the adapter's own
				// data.
				CmsStoreResult store = (CmsStoreResult) parent.getItemAtPosition(position);
				KMDApplication.app.storesMainFrag.requestStoreDetails(store.store_code);
			}
		};
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		checkState();
	}
	
	/**
	 * May come before the view exists; the list is then filled on resume.
	 */
	public void setStoreList(List<CmsStoreResult> stores)
	{
		data = stores;
		checkState();
	}
	
	private void checkState()
	{
		if (getView() != null && data != null)
		{
			ListView list = (ListView) getView().findViewById(R.id.thelist);
			// A new adapter is built each time, so calling setStoreList again replaces the rows
			// instead of adding to them.
			list.setAdapter(new StoreDistanceArrayAdapter(getActivity(), data));
			list.setOnItemClickListener(onClickListener);
		}
	}
}
