/*
 * Stand-in for the Facebook SDK's request runner: no Facebook service is reached here, so each
 * request reports an IOException to the listener the caller gives, on a thread of its own.
 */
package com.melvinor.facebook;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	/**
	 * Ignores parameters and httpMethod, which the SDK sends with the request.
	 */
	public void request(final String graphPath, Bundle parameters, String httpMethod, final RequestListener listener, final Object state) {
		new Thread() {
			@Override
			public void run() {
				listener.onIOException(new IOException("Facebook cannot be reached for " + graphPath), state);
			}
		}.start();
	}
}
