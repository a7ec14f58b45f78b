/*
 * Writes one string under a key into the shared SnoopysStreetFairActivity.CCsettings preferences
 * on an AsyncTask worker thread.
 */
package com.melvinor.snoopy;

import android.content.SharedPreferences;
import android.os.AsyncTask;

/*
 * ASYNC TASK CLASS TO STORE A STRING PREFERENCE ON A DIFFERENT THREAD
 */

class SharedPrefsTaskString extends AsyncTask<String, Void, Void>
{
	String mValue="";
	String mKey="";
	
	SharedPreferences.Editor prefEditor;

	public SharedPrefsTaskString(String key, String value)
	{
		mKey=key;
		mValue=value;
		
		Log.d("START SharedPrefsTaskString", mKey); 
	}

	protected Void doInBackground(String... args)
	{
		
			Log.d("DO SharedPrefsTaskBool", "Key=" + mKey);
			prefEditor = SnoopysStreetFairActivity.CCsettings.edit();
			// In SharedPreferences, putString with a null value removes the key instead of storing
			// a value.
			prefEditor.putString(mKey, mValue);
			// commit() writes synchronously; in doInBackground that disk write stays off the UI
			// thread.
			prefEditor.commit();
		
		return null;
	}

	
}
