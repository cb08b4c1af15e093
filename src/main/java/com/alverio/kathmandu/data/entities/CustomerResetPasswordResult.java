/*
 * Marks a password reset request; success starts false and isEmpty always reports true.
 */
package com.alverio.kathmandu.data.entities;

import com.alverio.core.data.ResultTemplate;

public class CustomerResetPasswordResult extends ResultTemplate {

	private static final long serialVersionUID = 1L;
	public Boolean success;
	
	public CustomerResetPasswordResult(){
		success = false;
	}
	
	@Override
	public boolean isEmpty() {
		return true;
	}
	
}
