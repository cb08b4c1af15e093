package com.alverio.kathmandu;

public class KMDVariables {
	
	// BASE URLS
	private static final String BASE_URL_TEST 		= "http://nz.test.example/";
	private static final String BASE_URL_STAGE		= "http://nz.staging.example/";
	private static final String BASE_URL_LIVE 		= "https://www.store.example/";
	/**
	 * Every service and website URL below derives from this choice.
	 */
	private static final String BASE_URL 			= BASE_URL_LIVE;
	
	// SERVICE URL
	public static final String SERVICE_URL 			= BASE_URL + "service/mobile/";
	
	// WEBSITE URL (with key to enable redirects to website)
	public static final String WEBSITE_URL_REDIRECT = BASE_URL + "mobileapi?MSID=";
	
	// GOOGLE SERVICE URL FOR RETRIEVING LAT/LNG
	public static final String GOOGLE_MAP_SERVICE_URL = "https://maps.google.com/maps/api/geocode/json";
}
