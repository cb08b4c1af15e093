/*
 * Holds one store as read from the store feed, with coordinates kept as text, opening hours by day
 * and categories as a list. Stores sort by name, and a store counts as empty when it lacks a
 * country code or a first address line.
 */
package com.alverio.kathmandu.data.entities;

import com.alverio.core.data.ResultTemplate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CmsStoreResult extends ResultTemplate implements Comparable<CmsStoreResult> {
	
	private static final long serialVersionUID = 1L;
	public String place_id;
	public String store_code;
	public String name;
	public String main_phone;
	public String address_line_1;
	public String address_line_2;
	public String city;
	public String state;
	public String country_code;
	public String description;
	public String currency;
	public String established_date;
	public List<String> category = new ArrayList<String>();
	/**
	 * A LinkedHashMap, so days keep the order in which they were put.
	 */
	public HashMap<String, String> hours = new LinkedHashMap<String, String>();
	public String longitude;
	public String latitude;
	public String status;
	public String image;
	public String suburb;
	
	public String postal_code;
	public Double distance;
	public String home_page;
	
	/**
	 * Throws if latitude is null or not a number.
	 */
	public Double getLatitude() {
		return Double.valueOf(latitude);
	}
	
	public Double getLongitude() {
		return Double.valueOf(longitude);
	}
	
	/**
	 * Formats distance to at most one decimal, so 3.46 gives "3.5 km" and 2.0 gives "2 km".
	 */
	public String getDistance(){
		DecimalFormat format = new DecimalFormat("#.#"); 
		return format.format(distance) + " km";
	}
	

	@Override
	public int compareTo(CmsStoreResult another) {
		return name.compareTo(another.name);
	}
	
	@Override
	public boolean isEmpty() {
		return "".equals(country_code) || country_code == null || address_line_1 == null || "".equals(address_line_1);
	}
	
	public class OpenHours {
		
		public String day;
		public String hours;
		
		public OpenHours(String day, String hours){
			this.day = day;
			this.hours = hours;
		}
		
	}

}
