package com.common.base;

/**
 * Login result handed to Listener.LoginListener.onLoginSuccess.
 */
public class LoginResult {

	public String userId;

	public String token;
}
