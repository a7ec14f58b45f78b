/*
 * Stand-in for the Google+ client: no Google service is reached here, so every connect reports a
 * failed connection to the caller's listener and the client never becomes connected; loading
 * people reports a failed status.
 */
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

public class PlusClient {

	private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;

	public interface OnPeopleLoadedListener {
		void onPeopleLoaded(ConnectionResult status, PersonBuffer personBuffer, String nextPageToken);
	}

	public static class Builder {
		private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			mFailedListener = failedListener;
		}

		public Builder setActions(String... actions) {
			return this;
		}

		public Builder setScopes(String... scopes) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(mFailedListener);
		}
	}

	private PlusClient(GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		mFailedListener = failedListener;
	}

	/**
	 * This calls the failure listener inside the call itself. Play services' connect returns at
	 * once and connects in the background, answering later through the callbacks.
	 */
	public void connect() {
		mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
	}

	public boolean isConnected() {
		return false;
	}

	public void disconnect() {
	}

	public void loadVisiblePeople(OnPeopleLoadedListener listener, String pageToken) {
		listener.onPeopleLoaded(new ConnectionResult(ConnectionResult.SERVICE_MISSING), null, null);
	}

	public Person getCurrentPerson() {
		return null;
	}
}
