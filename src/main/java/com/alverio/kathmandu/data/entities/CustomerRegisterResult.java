/*
 * Holds the token and credentials from a new registration; it is empty when the token is blank or
 * no credentials are set.
 */
package com.alverio.kathmandu.data.entities;

import com.alverio.core.data.ResultTemplate;
import com.alverio.core.data.auth.Auth;

public class CustomerRegisterResult extends ResultTemplate {

	private static final long serialVersionUID = 1L;
	public String token;
	public Auth auth;
	
	@Override
	public boolean isEmpty() {
		return "".equals(token) || auth == null;
	}

}
