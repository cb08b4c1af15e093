/*
 * Wraps the customer account endpoints (login, logout, profile info, account pages, registration
 * and password reset), each posted to the mobile service. A single eagerly built instance holds
 * the connector, the login credentials and one parameter map that every call clears and refills
 * before posting. Replies are checked for the success marker; otherwise certain codes map to
 * specific exceptions and the rest become ServiceException with the server's message.
 */
package com.alverio.kathmandu.data.service;

import com.alverio.core.data.auth.Auth;
import com.alverio.core.data.service.JsonFeedReader;
import com.alverio.core.exception.NotFoundException;
import com.alverio.core.exception.ServiceException;
import com.alverio.kathmandu.data.entities.CustomerInfoResult;
import com.alverio.kathmandu.data.entities.CustomerLogoutResult;
import com.alverio.kathmandu.data.entities.CustomerPagesResult;
import com.alverio.kathmandu.data.entities.CustomerRegisterResult;
import com.alverio.kathmandu.data.entities.CustomerResetPasswordResult;
import com.alverio.kathmandu.data.exception.ExistingEmailException;
import com.alverio.kathmandu.data.exception.LoginFailException;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerService {
	
	/**
	 * Shared credentials filled by a successful login and wiped at the start of every login
	 * attempt.
	 */
	protected Auth loginAuth;
	protected JsonFeedReader jsonConnector;
	/**
	 * Reused for every request; clearing it first keeps keys from an earlier call, such as a
	 * password, out of later ones.
	 */
	protected HashMap<String, String> map;
	private static CustomerService cs = new CustomerService();
	
	private CustomerService(){
		loginAuth = new Auth();
		jsonConnector = new JsonFeedReader("https://api.retailer.example/service/mobile/");
		map = new HashMap<String, String>();
	}
	
	/**
	 * Login into the system, when process successful, the login information will be stored in the shared Auth instance.
	 * 
	 * @param params login, password and device id
	 * @return the current Auth information
	 */
	public Auth login(String... params) throws JSONException, ServiceException, IOException {
		// Wiping before the call means a failed login leaves no earlier credentials behind.
		loginAuth.wipe();
		map.clear();
		// params needs at least three values, login, password and device id, or indexing throws
		// ArrayIndexOutOfBoundsException.
		map.put("login", params[0]);
		map.put("password", params[1]);
		map.put("deviceid", params[2]);
		JSONObject obj = new JSONObject(this.jsonConnector.callJSONFeedPost("customer/login", map));
		String result = obj.getString("result");
		if(ServiceVariables.SERVICE_SUCCESS.equals(result)){
			loginAuth.setLogin(params[0]);
			loginAuth.setPassword(params[1]);
			loginAuth.setToken(obj.getString("token"));
			// Returns the shared Auth object itself, so later logins change what earlier callers
			// hold.
			return loginAuth;
		} else if("404".equals(obj.getString("code")) || "400".equals(obj.getString("code"))){
			throw new LoginFailException(obj.getString("message"));
		}
		throw new ServiceException(obj.getString("message"));
	}
	
	/**
	 * Client logout
	 * 
	 * @param token the token used to identify which account to dis-connect
	 */
	public CustomerLogoutResult logout(String token) throws JSONException, ServiceException, IOException {
		map.clear();
		map.put("token", token);
		CustomerLogoutResult result = new CustomerLogoutResult();
		JSONObject obj = new JSONObject(this.jsonConnector.callJSONFeedPost("customer/logout", map));
		String temp = obj.getString("result");
		if(ServiceVariables.SERVICE_SUCCESS.equals(temp)){
			// Only the result text is recorded; isEmpty on a logout result still reports true.
			result.result = temp;
			return result;
		} else if("405".equals(obj.getString("code"))){
			throw new NotFoundException(obj.getString("message"));
		}
		throw new ServiceException(obj.getString("message"));
	}

	/**
	 * Retrieve the account information
	 * 
	 * @param token the token used to identify which account to ask for information
	 * @return the ResultTemplate containing customer information
	 */
	public CustomerInfoResult getCustomerInfo(String token) throws JSONException, ServiceException, IOException {
		map.clear();
		map.put("token", token);
		CustomerInfoResult customerInfoResult = new CustomerInfoResult();
		JSONObject obj = new JSONObject(this.jsonConnector.callJSONFeedPost("customer/info", map));
		String result = obj.getString("result");
		if(ServiceVariables.SERVICE_SUCCESS.equals(result)){
			customerInfoResult.result = result;
			// Every profile and barcode field must be present, or getString throws JSONException
			// partway through filling the result.
			JSONObject profile = obj.getJSONObject("profile");
			JSONObject barcode = profile.getJSONObject("barcode");
			customerInfoResult.profile.name = profile.getString("name");
			customerInfoResult.profile.spend = profile.getString("spend");
			customerInfoResult.profile.summit_club_id = profile.getString("summit_club_id");
			customerInfoResult.profile.expiry_date = profile.getString("expiry_date");
			customerInfoResult.profile.store_id = profile.getString("store_id");
			customerInfoResult.profile.join_date = profile.getString("join_date");
			customerInfoResult.profile.barcode.high = barcode.getString("high");
			customerInfoResult.profile.barcode.low = barcode.getString("low");
			return customerInfoResult;
		} else if("404".equals(obj.getString("code"))){
			throw new NotFoundException(obj.getString("message"));
		}
		throw new ServiceException(obj.getString("message"));
	}
	
	public CustomerPagesResult getAccountPages(String token) throws ServiceException, JSONException, IOException {
		map.clear();
		map.put("token", token);
		CustomerPagesResult pages = new CustomerPagesResult();
		String result = this.jsonConnector.callJSONFeedPost("customer/pages", map);
		JSONObject object = new JSONObject(result);
		String temp = object.getString("result");
		if (ServiceVariables.SERVICE_SUCCESS.equals(temp)) {
			JSONArray array = object.getJSONArray("pages");
			// This equals the success marker, the same value as temp.
			pages.result = object.getString("result");
			for (int i = 0; i < array.length(); i++) {
				JSONObject page = array.getJSONObject(i);
				String name = page.getString("name");
				String url = page.getString("url");
				// Pages keep server order; a repeated name replaces the earlier URL.
				pages.setPage(name, url);
			}
		} else if ("404".equals(object.getString("code"))) {
			throw new NotFoundException(object.getString("message"));
		} else {
			throw new ServiceException(object.getString("message"));
		}
		return pages;
	}
	
	/**
	 * An API for creating customer account with the following fields
	 * 
	 * @param email, email address
	 * @param password, login password
	 * @param firstname, customer firstname
	 * @param lastname, customer last name 
	 * @param telephone, telephone number
	 * @param deviceId, device identifier
	 * @return an instance of customer register result
	 */
	public CustomerRegisterResult register(String email, String password, String firstname, String lastname, 
			String telephone, String deviceId) throws JSONException, ServiceException, IOException, ExistingEmailException {
		map.clear();
		map.put("email", email);
		map.put("password", password);
		map.put("firstname", firstname);
		map.put("lastname", lastname);
		map.put("telephone", telephone);
		map.put("deviceid", deviceId);
		CustomerRegisterResult result = new CustomerRegisterResult();
		JSONObject obj = new JSONObject(this.jsonConnector.callJSONFeedPost("customer/register", map));
		String temp = obj.getString("result");
		if (ServiceVariables.SERVICE_SUCCESS.equals(temp)) {
			result.result = obj.getString("result");
			// A fresh Auth, not the shared login one, so registering leaves the current login
			// untouched.
			Auth auth = new Auth();
			auth.setLogin(email);
			auth.setPassword(password);
			auth.setToken(obj.getString("token"));
			result.auth = auth;
			return result;
		} else if ("405".equals(obj.getString("code"))) {
			// Code 405 raises the checked ExistingEmailException, outside the ServiceException
			// family, so callers must handle it separately.
			throw new ExistingEmailException(obj.getString("message"));
		} else {
			throw new ServiceException(obj.getString("message"));
		}
	}
	
	public CustomerResetPasswordResult resetPassword(String login) throws JSONException, ServiceException, IOException {
		map.clear();
		// The login value is sent under the email key.
		map.put("email", login);
		CustomerResetPasswordResult result = new CustomerResetPasswordResult();
		JSONObject obj = new JSONObject(this.jsonConnector.callJSONFeedPost("customer/forgotpassword", map));
		String temp = obj.getString("result");
		if (ServiceVariables.SERVICE_SUCCESS.equals(temp)) {
			result.result = obj.getString("result");
			// Only result is set; success stays false as the constructor left it.
			return result;
		} else if("404".equals(obj.getString("code")) || "400".equals(obj.getString("code"))){
			// Codes 404 and 400 both become NotFoundException.
			throw new NotFoundException(obj.getString("message"));
		}
		throw new ServiceException(obj.getString("message"));
	}
	
	public static CustomerService getInstance(){
		// Returns the one instance created at class load.
		return cs;
	}

}
