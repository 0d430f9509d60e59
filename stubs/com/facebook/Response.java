// Stand-in for the Facebook SDK 3.x Response: the outcome of one Graph request.
package com.facebook;

public class Response {

	private final FacebookRequestError mError;

	Response(FacebookRequestError error) {
		mError = error;
	}

	/** The error the request ended with, or null when it succeeded. */
	public FacebookRequestError getError() {
		return mError;
	}
}
