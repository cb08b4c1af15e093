/*
 * A checked exception that carries only a message.
 */
package com.alverio.core.exception;

public class NullBundleException extends Exception
{
	private static final long serialVersionUID = 1L;

	public NullBundleException(String message)
	{
		super(message);
	}	
}
