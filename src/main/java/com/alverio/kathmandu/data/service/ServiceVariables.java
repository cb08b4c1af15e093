/*
 * Holds the reply markers and code text compared against service responses.
 */
package com.alverio.kathmandu.data.service;

public class ServiceVariables {

	public static final String SERVICE_SUCCESS = "success";
	public static final String SERVICE_FAIL = "fail";
	public static final String SERVICE_SUCCESS_CODE = "200";
	
	
}
