/*
 * A ServiceException raised when login fails, so callers catching ServiceException also catch it.
 */
package com.alverio.kathmandu.data.exception;

import com.alverio.core.exception.ServiceException;

public class LoginFailException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public LoginFailException(String message) {
		super(message);
	}
	
}
