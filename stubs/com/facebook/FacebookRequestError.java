// Stand-in for the Facebook SDK 3.x FacebookRequestError: the error a Graph request answered with.
package com.facebook;

public final class FacebookRequestError {

	private final int mErrorCode;
	private final String mErrorType;
	private final String mErrorMessage;

	public FacebookRequestError(int errorCode, String errorType, String errorMessage) {
		mErrorCode = errorCode;
		mErrorType = errorType;
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	@Override
	public String toString() {
		return "{HttpStatus: -1, errorCode: " + mErrorCode + ", errorType: " + mErrorType
				+ ", errorMessage: " + mErrorMessage + "}";
	}
}
