/*
 * Stand-in for Fiksu's install tracking: no tracking service is reached here; each event is only
 * logged under the tag "Fiksu".
 */
package com.fiksu.asotracking;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class FiksuTrackingManager {

	public static void initialize(Application application) {
		Log.i("Fiksu", "initialize " + application.getPackageName());
	}

	public static void uploadPurchaseEvent(Context context, String username, double price, String currency) {
		Log.i("Fiksu", "purchase " + username + " " + price + " " + currency);
	}

	public static void uploadRegistrationEvent(Context context, String username) {
		Log.i("Fiksu", "registration " + username);
	}
}
