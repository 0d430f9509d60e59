// Stand-in for the Facebook SDK 3.x FacebookException (no Facebook service here): the SDK's unchecked error.
package com.facebook;

public class FacebookException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookException() {
		super();
	}

	public FacebookException(String message) {
		super(message);
	}
}
