/*
 * A checked exception that carries only a message; NotFoundException extends it.
 */
package com.alverio.core.exception;

public class ServiceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ServiceException(String message)
	{
		super(message);
	}
}
