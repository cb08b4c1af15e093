/*
 * Stores one login token in private shared preferences; a stored non-empty token means logged in,
 * and logout removes it.
 */
package com.alverio.core.data.auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Handles storing authentication tokens and keeps track of whether or not we're currently logged in.
 */
public class AuthManager
{
	private static final String PREFS_NAME = "AUTHFILE";
	private static final String TOKEN_KEY = "TOKEN";
	
	private SharedPreferences sp;
	
	public AuthManager(Context context)
	{
		sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public void login(String token)
	{
		// commit writes synchronously before returning.
		sp.edit().putString(TOKEN_KEY, token).commit();
	}
	
	public void logout()
	{
		sp.edit().remove(TOKEN_KEY).commit();
	}
	
	public boolean isLoggedIn()
	{
		// A missing token reads as an empty string, so it counts as logged out.
		return getLoginToken() != null && getLoginToken().isEmpty() == false;
	}
	
	public String getLoginToken()
	{
		return sp.getString(TOKEN_KEY, "");
	}
}
