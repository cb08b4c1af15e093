/*
 * Geocodes addresses and reverse-geocodes coordinates through a JSON map service, returning either
 * the first suitable address in a supported country or a country code. Both public calls fill the
 * shared parameter map, send it as a GET through process, and walk the results array, using
 * getCountryAddressComponent to find the country part of each result. Forward lookups are first
 * narrowed by filterValidResults to postal code, street address and locality results. The single
 * instance is built when the class first loads, so the service URL for the user's country is read
 * once.
 */
package com.alverio.kathmandu.data.service;

import com.alverio.core.data.service.JsonFeedReader;
import com.alverio.core.exception.ServiceException;
import com.alverio.kathmandu.KMDApplication;
import com.alverio.kathmandu.data.DataStore;
import com.alverio.kathmandu.data.entities.CmsGoogleAddressSearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleMapService {
	
	public static final String RESULT_POSTAL_CODE = "postal_code";
	public static final String RESULT_STREET_ADDRESS = "street_address";
	public static final String RESULT_LOCALITY = "locality";
	public static final String RESULT_COUNTRY = "country";
	
	protected JsonFeedReader jsonConnector;
	protected HashMap<String, String> hashtable;
	private static GoogleMapService client = new GoogleMapService();
	/**
	 * Country is left out, so a result that is only a country never counts as an address.
	 */
	private List<String> validResultTypes;
	
	private GoogleMapService() {
		// Runs during class loading, so KMDApplication.app and its dataStore must already be set.
		this.jsonConnector = new JsonFeedReader(KMDApplication.app.dataStore.getGoogleServiceURLForUserCountry());
		this.hashtable = new HashMap<String, String>();
		this.validResultTypes = new ArrayList<String>();
		validResultTypes.add(RESULT_POSTAL_CODE);
		validResultTypes.add(RESULT_STREET_ADDRESS);
		validResultTypes.add(RESULT_LOCALITY);
	}

	public List<CmsGoogleAddressSearchResult> getGeoAddress(String address) throws ServiceException, IOException, JSONException {
		String sensor = "false";
		// Cleared first, so no key of an earlier call, such as latlng, is sent along.
		hashtable.clear();
		hashtable.put("address", address);
		hashtable.put("sensor", sensor);
		DataStore dataStore = KMDApplication.app.dataStore;
		
		/** loop through the return dataset and get the result based on the country information */
		JSONArray array = process();
		List<JSONObject> validresult = filterValidResults(array);
		JSONObject bestResult = null;
		for(int i = 0; i < validresult.size(); i++){
			JSONObject result = validresult.get(i);
			JSONObject country_component = getCountryAddressComponent(result);
			if(country_component != null){
				String country_code = country_component.getString("short_name");
				// The first valid result in a supported country wins, even if later ones also
				// match; for results typed locality in an unsupported country, then postal_code in
				// a supported one, the second is chosen.
				if(dataStore.isKMDCountryCode(country_code)){
					bestResult = result;
					break;
				}
			}
		}
		
		List<CmsGoogleAddressSearchResult> addresses = new ArrayList<CmsGoogleAddressSearchResult>();
		// The list holds at most one address, and none when nothing matched.
		if(bestResult != null){
			CmsGoogleAddressSearchResult geo = new CmsGoogleAddressSearchResult();
			geo.formatted_address = bestResult.getString("formatted_address");
			geo.lat = bestResult.getJSONObject("geometry").getJSONObject("location").getString("lat");
			geo.lng = bestResult.getJSONObject("geometry").getJSONObject("location").getString("lng");
			addresses.add(geo);
		}
		return addresses;
	}
	
	public String getCountryByLatlng(Double lat, Double lng) throws ServiceException, IOException, JSONException {
		String sensor = "false";
		hashtable.clear();
		hashtable.put("latlng", String.valueOf(lat) + "," + String.valueOf(lng));
		hashtable.put("sensor", sensor);
		JSONArray array = process();
		// Results are not filtered by type here; the first result carrying a country component
		// decides, and null means none did.
		for(int i = 0; i < array.length(); i++){
			JSONObject result = array.getJSONObject(i);
			JSONObject country_component = getCountryAddressComponent(result);
			if(country_component != null){
				String country_code = country_component.getString("short_name");
				return country_code;
			}
		}
		
		return null;
	}
	
	private JSONArray process() throws ServiceException, IOException, JSONException {
		// The empty path sends the request to the base URL itself.
		String str_result = this.jsonConnector.callJSONFeedGet("", this.hashtable);
		JSONObject object = new JSONObject(str_result);
		JSONArray array = object.getJSONArray("results");
		return array;
	}

	private JSONObject getCountryAddressComponent(JSONObject o) throws JSONException {
		JSONArray address_components = o.getJSONArray("address_components");
		String type;
		for(int k = 0; k < address_components.length(); k++){
			JSONObject component = address_components.getJSONObject(k);
			
			JSONArray types = component.getJSONArray("types");
			// The first component listing country among its types is returned.
			for(int j = 0; j < types.length(); j++){
				type = types.getString(j);
				if(RESULT_COUNTRY.equals(type)){
					return component;
				}
			}
		}
		return null;
	}
	
	private List<JSONObject> filterValidResults(JSONArray results) throws JSONException {
		List<JSONObject> validresults = new ArrayList<JSONObject>();
		for(int i = 0; i < results.length(); i++){
			JSONObject result = results.getJSONObject(i);
			JSONArray types = result.getJSONArray("types");
			for(int j = 0; j < types.length(); j++){
				String type = types.getString(j);
				if(validResultTypes.contains(type)){
					validresults.add(result);
					// The break adds a result once even if several of its types match.
					break;
				}
			}
		}
		return validresults;
	}
	
	public static GoogleMapService getInstance(){
		return client;
	}
	
}
