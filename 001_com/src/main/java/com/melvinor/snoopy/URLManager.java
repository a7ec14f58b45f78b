package com.melvinor.snoopy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The engine's web requests: one shared HTTP client, kept in the activity's mHttpClient2 and
 * mConnManager, for GET and POST requests to the engine's URL with its query appended. The
 * response goes back to the engine through NewRequestServerCallback.
 */
public class URLManager {

	public URLManager(Context context) {
		// Makes sure the shared client exists before the first request.
		GetHttpConnection();
	}

	/**
	 * Sets SnoopysStreetFairActivity.CONNECTED from the device's active network and returns it.
	 */
	public boolean haveInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network (a null NetworkInfo) counts as not connected.
		SnoopysStreetFairActivity.CONNECTED = info != null && info.isConnected();
		return SnoopysStreetFairActivity.CONNECTED;
	}

	public DefaultHttpClient GetHttpConnection() {
		// Only the first call creates the client. Later URLManagers reuse it and its pooled
		// connections.
		if (SnoopysStreetFairActivity.mHttpClient2 == null) {
			SnoopysStreetFairActivity.mHttpClient2 = new DefaultHttpClient(new PoolingClientConnectionManager());
			SnoopysStreetFairActivity.mConnManager = SnoopysStreetFairActivity.mHttpClient2.getConnectionManager();
		}
		return SnoopysStreetFairActivity.mHttpClient2;
	}

	/**
	 * @return the server's response, or null when the request could not be made
	 */
	public HttpResponse NewRequest(String url, String query, int callback) {
		Log.d("URLManager NewRequest " + callback, url + query);
		try {
			// url and query are joined as they stand, so url must already end with its "?" or "/".
			// For example, ".../score?" plus "user=7".
			return GetHttpConnection().execute(new HttpGet(url + query));
		} catch (Exception e) {
			// Any exception is logged, only while logging is enabled, and gives null. A 404 is
			// still a response, not null.
			Log.e("URLManager NewRequest", e.toString());
			return null;
		}
	}

	/**
	 * Posts data as the request body; returns null when the request could not be made.
	 */
	public HttpResponse NewRequestWithPost(String url, String query, byte[] data, int callback) {
		Log.d("URLManager NewRequestWithPost " + callback, url + query);
		try {
			HttpPost post = new HttpPost(url + query);
			post.setEntity(new ByteArrayEntity(data));
			return GetHttpConnection().execute(post);
		} catch (Exception e) {
			Log.e("URLManager NewRequestWithPost", e.toString());
			return null;
		}
	}

	/**
	 * callback is handed back unchanged, so the engine can match the answer to the request it
	 * made.
	 */
	public static native void NewRequestServerCallback(boolean result, byte[] status, int bytes, int callback);
}
