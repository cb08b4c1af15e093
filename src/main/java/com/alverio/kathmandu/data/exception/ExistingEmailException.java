/*
 * A checked exception, not a ServiceException, carrying the server's message.
 */
package com.alverio.kathmandu.data.exception;

public class ExistingEmailException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExistingEmailException(String message) {
		super(message);
	}
	
}
