/*
 * Holds one geocoded address; lat and lng stay text until the getters parse them.
 */
package com.alverio.kathmandu.data.entities;

public class CmsGoogleAddressSearchResult {
	
	public String formatted_address;
	public String lat;
	public String lng;
	
	public Double getLatitude() {
		return Double.parseDouble(lat);
	}
	
	public Double getLongitude() {
		return Double.parseDouble(lng);
	}
	
}
