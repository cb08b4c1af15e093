package com.alverio.core.data.auth;

/**
 * The credentials of one session: the login and password it was opened with and the token the
 * service gave for them.
 */
public class Auth
{
	private String login;
	private String password;
	private String token;
	
	public String getLogin()
	{
		return login;
	}
	
	public void setLogin(String login)
	{
		this.login = login;
	}
	
	/**
	 * The password has no getter here; it is only held until wipe clears it.
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public String getToken()
	{
		return token;
	}
	
	public void setToken(String token)
	{
		this.token = token;
	}
	
	/**
	 * Forgets the login, password and token.
	 */
	public void wipe()
	{
		// After this, getLogin and getToken return null until they are set again.
		login = null;
		password = null;
		token = null;
	}
}
