package com.alverio.kathmandu.util;

import com.alverio.core.util.MathUtils;
import com.alverio.kathmandu.data.entities.CmsStoreResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Helpder methods for finding and mnaging Kathmandu Stores
 *
 */
public class StoresHelper {

	/**
	 * Any code other than NZ or GB, including null or unknown codes, maps to "Australia".
	 */
	public static String convertCountryName(String country_code) {
		
		String country_name = "";
		
	   	if(StoresProcessor.COUNTRY_CODE_NZ.equals(country_code)) {
	   		country_name = "New Zealand";
	   	}
	   	else if(StoresProcessor.COUNTRY_CODE_UK.equals(country_code)) {
	   		country_name = "United Kingdom";
	   	}
	   	else {
	   		country_name = "Australia";
	   	}
	   	
	   	return country_name;
	}
	
	/**
	 * Takes a list of CMS stores, a threshold, and splits the stores by their distance to their
	 * input threshold. List are updated with the appropriate sets.
	 * 
	 * @param stores the stores to split
	 * @param underThresh Store Results with a distance less than the threshold.
	 * @param overThresh Store Results with a distance not less than the threshold.
	 * @param threshInKm The Threshold in Km
	 * 
	 */
	public static void seperateByDistance(List<CmsStoreResult> stores, List<CmsStoreResult> underThresh, List<CmsStoreResult> overThresh, Double threshInKm) {
		
		// Entries are appended to both output lists without clearing them. Every store lands in
		// exactly one list.
		Iterator<CmsStoreResult> iter = stores.iterator();
		
		while (iter.hasNext()) {
			
			CmsStoreResult store = iter.next();
			
			// A distance exactly equal to the threshold goes to overThresh.
			if (store.distance < threshInKm) {
				// drop into near list
				underThresh.add(store);
			} else {
				// drop into far list
				overThresh.add(store);
			}
			
		}
		
	}
	/**
	 * Orders the stores from closest to farthest based on their distance set
	 * 
	 * @param data
	 */
	public static void orderByDistance(List<CmsStoreResult> data) {
		// Sorts in place in ascending order. The == check catches the same boxed Double, and
		// equals catches equal values held in separate objects.
		Collections.sort(data, new Comparator<CmsStoreResult>() {  
		    @Override  
		    public int compare(CmsStoreResult lhs, CmsStoreResult rhs) {
		        // use instance variables for comparison
		        return (lhs.distance == rhs.distance || lhs.distance.equals(rhs.distance)) ? 0 : (lhs.distance > rhs.distance) ? 1 : -1;
		    }
		});
	}

	/**
	 * Takes the user's lat and lon, populates the distance field for all 
	 * objects in @stores.
	 * 
	 * @param stores the store result array to populate
	 * @param userLat user's latitude
	 * @param userLon user's longitude
	 */
	public static void populateDistances(List<CmsStoreResult> stores, Double userLat, Double userLon) {
		
		// Each store's existing distance is overwritten, in kilometres.
		for (CmsStoreResult store : stores) {
			// calculate distance
			store.distance = MathUtils.getKilometersBetweenCoordinates(userLat, userLon, store.getLatitude(), store.getLongitude());
		}
		
	}
}
