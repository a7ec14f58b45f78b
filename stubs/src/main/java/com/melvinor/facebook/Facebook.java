/*
 * Stand-in for the Facebook SDK's session: keeps the access token and its expiry (0 never
 * expires), which make the session valid. No Facebook service is reached here: sign-in and
 * dialogs report an error to the listener the caller gives, and logout throws IOException.
 */
package com.melvinor.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {

	private String mAccessToken = null;
	private long mAccessExpires = 0;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/**
	 * A null appId is accepted here, unlike the SDK, which throws IllegalArgumentException.
	 */
	public Facebook(String appId) {
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		listener.onError(new DialogError("Facebook cannot be reached"));
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		listener.onError(new DialogError("Facebook cannot be reached"));
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		throw new IOException("Facebook cannot be reached to end the session");
	}
}
