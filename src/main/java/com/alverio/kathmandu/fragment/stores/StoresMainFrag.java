/*
 * Root fragment of the stores tab. It registers itself on the application in onCreate so the child
 * screens can reach it. Its child screens are held by a ScreenSlidePagerAdapter used as a stack:
 * each request method takes a fragment from the fragment store, gives it its data and pushes it
 * with adapter.next, and back goes through adapter.back. checkState runs when the page is selected
 * and resumed, and when the store fetch completes. It pushes the landing screen only while the
 * stack is empty and valid store data is held; otherwise it starts GetStoresTask if there is a
 * connection. The StoresProcessor built from that data supplies each browsing level and store
 * lookups.
 */
package com.alverio.kathmandu.fragment.stores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alverio.core.fragment.AbstractFragment;
import com.alverio.core.fragment.FragmentBundleCoupler;
import com.alverio.core.interfaces.BasicAsyncTaskListener;
import com.alverio.core.interfaces.IBackPressed;
import com.alverio.core.ui.view.ExtendedViewPager;
import com.alverio.core.ui.view.ScreenSlidePagerAdapter;
import com.alverio.core.util.TaskUtils;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.tasks.data.GetStoresTask;
import com.alverio.kathmandu.util.StoresHelper;
import com.alverio.kathmandu.util.StoresProcessor;

import nz.co.quavazo.R;

/**
 * Root of the stores tab. Gets the store list once, then shows its screens as a stack: the
 * landing, the levels of all stores, a search and a store's details; back returns one screen.
 */
public class StoresMainFrag extends AbstractFragment implements IBackPressed
{
	private ScreenSlidePagerAdapter adapter;
	private StoresProcessor processor;
	private GetStoresTask storesTask;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.viewpager, container, false);
		// The adapter lives only as long as the view. onDestroyView destroys it and sets it to
		// null, which checkState and onBackPressed check for.
		adapter = new ScreenSlidePagerAdapter(getChildFragmentManager(), (ExtendedViewPager) view.findViewById(R.id.viewpager));
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		KMDApplication.app.storesMainFrag = this;
		processor = new StoresProcessor();
		
		storesTask = new GetStoresTask();
		// On completion the listener only reruns checkState, which then finds the fetched stores
		// in the data store. A cancelled fetch does nothing, so the landing waits for the next
		// checkState.
		storesTask.setTaskListener(new BasicAsyncTaskListener()
		{
			@Override
			public void onComplete(Object result)
			{
				checkState();
			}
			
			@Override
			public void onCancelled() { }
		});
	}
	
	@Override
	public void onPageSelectedAndResumed()
	{
		checkState();
		super.onPageSelectedAndResumed();
	}
	
	@Override
	public void onDestroyView()
	{
		adapter.destroy();
		adapter = null;
		super.onDestroyView();
	}
	
	/**
	 * Shows the landing once the stores are held, fetching them first when there are none.
	 */
	private void checkState()
	{
		// A non-empty adapter means the landing was already pushed, so repeated calls on each page
		// selection or completed fetch add nothing.
		if (adapter == null || adapter.getCount() > 0)
		{
			return;
		}
		if (KMDApplication.app.dataStore.hasValidStoreData())
		{
			// The processor is rebuilt from the stored data each time the landing is pushed onto
			// an empty stack, for example after the view was recreated.
			processor.init(KMDApplication.app.dataStore.getStoreData());
			next(KMDApplication.FRAG_STORES_LANDING);
		}
		else if (KMDApplication.app.hasInternetConnection())
		{
			// TaskUtils.execute can return a different instance than the one passed in, so the
			// field is replaced by the result. With no valid data and no connection, nothing
			// happens until the next call.
			storesTask = (GetStoresTask) TaskUtils.execute(storesTask);
		}
	}
	
	private AbstractFragment next(int fragmentId)
	{
		AbstractFragment frag = KMDApplication.app.fragmentStore.getInstance(new FragmentBundleCoupler(fragmentId, null));
		adapter.next(frag);
		return frag;
	}
	
	public void requestSearch(boolean useGeo)
	{
		// next is not used here, so that init(useGeo) runs on the search screen before it is
		// pushed.
		StoresSearchFrag frag = (StoresSearchFrag) KMDApplication.app.fragmentStore.getInstance(new FragmentBundleCoupler(KMDApplication.FRAG_STORES_SEARCH, null));
		frag.init(useGeo);
		adapter.next(frag);
	}
	
	public void requestCountryList()
	{
		StoresViewAllFrag frag = (StoresViewAllFrag) next(KMDApplication.FRAG_STORES_VIEWALL_COUNTRY);
		// The first level has no country, and its title comes from the string resources.
		frag.setData(null, getString(R.string.title_stores_list), processor.getFirstLevelMenu());
	}
	
	public void requestStoreList(String country)
	{
		StoresViewAllFrag frag = (StoresViewAllFrag) next(KMDApplication.FRAG_STORES_VIEWALL_STATE);
		// The country value is converted to a display name for the title, while the raw value is
		// passed on for the next level's lookup.
		frag.setData(country, StoresHelper.convertCountryName(country), processor.getSecondLevelMenu(country));
	}
	
	public void requestStoreList(String country, String stateOrCity)
	{
		StoresViewAllFrag frag = (StoresViewAllFrag) next(KMDApplication.FRAG_STORES_VIEWALL_STORES);
		frag.setData(country, stateOrCity, processor.getThirdLevelMenu(country, stateOrCity));
	}
	
	public void requestStoreDetails(String storeCode)
	{
		StoresDetailsFrag frag = (StoresDetailsFrag) next(KMDApplication.FRAG_STORES_DETAILS);
		// If the lookup gives null, StoresDetailsFrag's checkState returns early and the screen
		// stays unfilled.
		frag.setStore(processor.getStoreByStoreCode(storeCode));
	}
	
	@Override
	public Boolean onBackPressed()
	{
		// Returns false while there is no view; otherwise the adapter's back result says whether
		// the press was handled here.
		return adapter != null && adapter.back();
	}
}
