/*
 * Stand-in for Google Play services' connection result: a status code, with no resolution to
 * start since no Play services run here.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;

	private final int mStatusCode;

	public ConnectionResult(int statusCode) {
		mStatusCode = statusCode;
	}

	public boolean isSuccess() {
		return mStatusCode == SUCCESS;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("No resolution for status " + mStatusCode);
	}
}
