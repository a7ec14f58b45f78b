/*
 * Writes one boolean under a key into the shared SnoopysStreetFairActivity.CCsettings preferences
 * on an AsyncTask worker thread.
 */
package com.melvinor.snoopy;

import android.content.SharedPreferences;
import android.os.AsyncTask;

/*
 * ASYNC TASK CLASS TO STORE A BOOLEAN PREFERENCE ON A DIFFERENT THREAD
 */

class SharedPrefsTaskBool extends AsyncTask<String, Void, Void>
{
	boolean mValue=false;
	String mKey="";
	
	SharedPreferences.Editor prefEditor;

	public SharedPrefsTaskBool(String key, boolean value)
	{
		mKey=key;
		mValue=value;
		
		Log.d("START SharedPrefsTaskBool", mKey); 
	}

	protected Void doInBackground(String... args)
	{
		
			Log.d("DO SharedPrefsTaskBool", "Key=" + mKey);
			// CCsettings must be set before the task runs, or this throws NullPointerException.
			prefEditor = SnoopysStreetFairActivity.CCsettings.edit();
			prefEditor.putBoolean(mKey, mValue);
			// commit() writes synchronously; in doInBackground that disk write stays off the UI
			// thread.
			prefEditor.commit();
		
		return null;
	}

}
