package com.alverio.core.data;

import java.io.Serializable;

/**
 * Defines a service's return data values
 */
public abstract class ResultTemplate implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * The return code of the service
	 */
	public String code;
	/**
	 * The message of the service
	 */
	public String message;
	/**
	 * The result of the service
	 */
	public String result;

	/**
	 * Subclasses decide what counts as empty; code, message and result do not decide it here.
	 */
	public abstract boolean isEmpty();
}
