/*
 * A ServiceException subtype that carries only a message.
 */
package com.alverio.core.exception;

public class NotFoundException extends ServiceException
{
	private static final long serialVersionUID = 1L;

	public NotFoundException(String message)
	{
		super(message);
	}
}
