package com.alverio.kathmandu.util;

import com.alverio.core.ui.menu.ListMenuItem;
import com.alverio.kathmandu.data.entities.CmsStoreResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * 
 * Takes the stores from the CMS, and for each
 * store, builds out: countries, states, cities
 * 
 * Indexes countries, states, etc.
 * 
 * Holds these in memory and returns relevant data when requested.
 *
 */
public class StoresProcessor {
	
	// Constants to help build indexes and id elements in the view
	public static final String COUNTRY_CODE_NZ = "NZ";
	/**
	 * GB is the code behind the "United Kingdom" label and the UK store-key rules.
	 */
	public static final String COUNTRY_CODE_UK = "GB";
	public static final String COUNTRY_CODE_AU = "AU";
	
	// State to hold the raw store data
	private List<CmsStoreResult> data;
		
	// State to hold the store indexed by their store_code
	private Hashtable<String, CmsStoreResult> code_index;
	
	// Number of further stores sharing each store key
	private Hashtable<String, Integer> city_count;
		
	// CMS List Menu items
	private List<ListMenuItem> firstLevel;
	private List<ListMenuItem> secondLevel;
	private List<ListMenuItem> thirdLevel;

	public StoresProcessor() {
		this.code_index = new Hashtable<String, CmsStoreResult>();
		this.city_count = new Hashtable<String, Integer>();
		this.firstLevel = new ArrayList<ListMenuItem>();
		this.data = new ArrayList<CmsStoreResult>();
	}
		
	/**
	 * Takes in the stores from the CMS and structures the data in
	 * useful indexes.
	 *  
	 * @param stores
	 */
	public void init(List<CmsStoreResult> stores) {
		
		// Only the first non-empty list is kept. Later calls are ignored unless the current data
		// is still empty.
		if(data.isEmpty()) {
			this.data = stores;
			buildIndex();
		}
	}
	
	public List<CmsStoreResult> getStores() {
		return this.data;
	}
	
	private void buildIndex() {
		
		// build indexes of the stores
		for (CmsStoreResult s : this.data) {

			// Default index by store_code
			this.code_index.put(s.store_code, s);
		}

		// count number of stores sharing a key.
		for (CmsStoreResult s : this.data) {
			// default key
			String key = getStoreKey(s);

			// The first store with a key records 0, so a stored count is the number of other
			// stores sharing that key. For example, three stores under "NZ_Auckland" give 2, and 0
			// means a single store.
			if (city_count.containsKey(key)) {
				Integer count = city_count.get(key);
				city_count.put(key, count + 1);
			} else {
				city_count.put(key, 0);
			}
		}		
	}
	
	/**
	 * Builds country list for First Level Discover Menu
	 */
	public List<ListMenuItem> getFirstLevelMenu() {

		// firstLevel is never reset, so repeated calls rely on the contains check to avoid adding
		// duplicate countries.
		for (CmsStoreResult s : this.data) {

			if(!s.isEmpty()) {
				// The last argument is the menu depth: 0 for countries, 1 for states or cities, 2
				// for stores.
				ListMenuItem li = new ListMenuItem(StoresHelper.convertCountryName(s.country_code), false, s.country_code, 0);
				
				if(!firstLevel.contains(li)) {
					firstLevel.add(li);
				}
			}
		}
		
		// Sort
		Collections.sort(this.firstLevel);

		return this.firstLevel;
	}	

	/**
	 * Adds menu items to an array based off the country code
	 * 
	 * @param country_code as String
	 * @return List<ListMenuItem>
	 */
	public List<ListMenuItem> getSecondLevelMenu(String country_code) {
		
		this.secondLevel = new ArrayList<ListMenuItem>();
				
		for (CmsStoreResult s : this.data) {

			if(!s.isEmpty()) {
				// Australian entries are grouped by state and require status "1". The count-based
				// branch below does not check status.
				if(COUNTRY_CODE_AU.equals(country_code)) { // Handle Australia on a special case as it is state based
					if (s.country_code.equals(country_code) && "1".equals(s.status)) {
						ListMenuItem li = new ListMenuItem(s.state, false, s.state, 1);
	
						if (!secondLevel.contains(li)) {
							secondLevel.add(li);
						}
					}
				}
				else {
					String key = getStoreKey(s);
					// Every store in data was counted in buildIndex, so a key is present here as
					// long as data has not been replaced since.
					Integer count = city_count.get(key);
					
					ListMenuItem li = null;
					
					// A shared key groups its stores under a state or city entry. A unique key
					// puts the store itself in the list, with its store_code as the id.
					if (count > 0 && s.country_code.equals(country_code)) {
		
						if (!"".equals(s.state)) {
							
							li = new ListMenuItem(s.state, false, s.state, 1);
		
						} else if (!"".equals(s.city)) {
							
							li = new ListMenuItem(s.city, false, s.city, 1);
	
						}
		
					} else if (count == 0 && s.country_code.equals(country_code)) {
							
						li = new ListMenuItem(s.name, true, s.store_code, 1);
		
					}
					
					if(li != null && !secondLevel.contains(li)) {
						secondLevel.add(li);
					}
				}
			}
		}
		
		// Sort
		Collections.sort(this.secondLevel);
		return this.secondLevel;
	}
	
	/**
	 * Returns a sorted list of ListMenuItems.
	 * 
	 * @param country_code (GB, AU, or NZ)
	 * @param state_city The text to compare to a city or a state.
	 * 
	 * @return List<ListMenuItem> containing store entries.
	 */
	public List<ListMenuItem> getThirdLevelMenu(String country_code, String state_city) {
				
		this.thirdLevel = new ArrayList<ListMenuItem>();
		
		for (CmsStoreResult s : this.data) {

			if(!s.isEmpty()) {
				if(COUNTRY_CODE_AU.equals(country_code)) { // Here we compare state because australia is state based.
					if (s.country_code.equals(country_code) && "1".equals(s.status) && s.state.equals(state_city)) {
	
						ListMenuItem li = new ListMenuItem(s.name, true, s.store_code, 2);
	
						if (!thirdLevel.contains(li)) {
							thirdLevel.add(li);
						}
					}
				}
				else {
					// The state match on its own also admits stores from other countries or with
					// any status.
					if ((s.country_code.equals(country_code) && "1".equals(s.status) && s.city.equals(state_city)) || s.state.equals(state_city)) {
						
						ListMenuItem li = new ListMenuItem(s.name, true, s.store_code, 2);
			
						if(!thirdLevel.contains(li)) {
							thirdLevel.add(li);
						}
					} 
				}
			}
		}
		
		// Sort
		Collections.sort(this.thirdLevel);

		return this.thirdLevel;
		
	}	
	
	public CmsStoreResult getStoreByStoreCode(String code) {

		return this.code_index.get(code);
	}

	/**
	 * UK stores are keyed by name, so each one is unique unless names repeat. NZ keys use the
	 * state, then the city, then the name. Other country codes give "".
	 */
	private String getStoreKey(CmsStoreResult s) {
		String key = "";

		if(COUNTRY_CODE_UK.equals(s.country_code)) {
			key = s.country_code + "_" + s.name;
		}
		else if(COUNTRY_CODE_NZ.equals(s.country_code)) {
			if (!"".equals(s.state)) {
				key = s.country_code + "_" + s.state;
			} else if (!"".equals(s.city)) {
				key = s.country_code + "_" + s.city;
			}
			else{
				key = s.country_code + "_" + s.name;
			}
		}
		else if(COUNTRY_CODE_AU.equals(s.country_code)) {
			key = s.country_code + "_" + s.state;
		}

		return key;
	}
		
}
