package com.brinevia.sdk.pojo;

/**
 * The game server's sign-in token; expiry is epoch milliseconds.
 */
public class Token {
	/**
	 * This is filled by Gson from JSON and has no setters. expiry stays a String for the caller to
	 * parse; "1" is already past.
	 */
	private String token;
	private String userId;
	private String expiry;

	public String getToken() { return token; }
	public String getUserId() { return userId; }
	public String getExpiry() { return expiry; }
}
