/*
 * Marks a finished logout; it always reports empty, so only its result field carries meaning.
 */
package com.alverio.kathmandu.data.entities;

import com.alverio.core.data.ResultTemplate;

public class CustomerLogoutResult extends ResultTemplate {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean isEmpty() {
		return true;
	}
	
}
