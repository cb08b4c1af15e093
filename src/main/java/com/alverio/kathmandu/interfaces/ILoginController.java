/*
 * Callback contract for reacting when the user's login state changes.
 */
package com.alverio.kathmandu.interfaces;

public interface ILoginController
{
	public void onLoginStateChange();
}
