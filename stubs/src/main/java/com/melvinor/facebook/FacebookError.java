/*
 * Stand-in for the Facebook SDK's error answer: a message and its error type.
 */
package com.melvinor.facebook;

public class FacebookError extends RuntimeException {

	private final String mErrorType;

	public FacebookError(String message, String errorType) {
		super(message);
		mErrorType = errorType;
	}

	public String getErrorType() {
		return mErrorType;
	}
}
