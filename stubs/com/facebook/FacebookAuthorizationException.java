// Stand-in for the Facebook SDK 3.x FacebookAuthorizationException: a login or permission was refused.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

	private static final long serialVersionUID = 1L;

	public FacebookAuthorizationException(String message) {
		super(message);
	}
}
