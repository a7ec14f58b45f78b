/*
 * Writes one int under a key into the shared SnoopysStreetFairActivity.CCsettings preferences on
 * an AsyncTask worker thread.
 */
package com.melvinor.snoopy;

import android.content.SharedPreferences;
import android.os.AsyncTask;

/*
 * ASYNC TASK CLASS TO STORE AN INT PREFERENCE ON A DIFFERENT THREAD
 */

class SharedPrefsTaskInt extends AsyncTask<String, Void, Void>
{
	int mValue=0;
	String mKey="";
	
	SharedPreferences.Editor prefEditor;

	public SharedPrefsTaskInt(String key, int value)
	{
		mKey=key;
		mValue=value;

		Log.d("START SharedPrefsTaskInt", mKey);
	}

	protected Void doInBackground(String... args)
	{
		
			Log.d("DO SharedPrefsTaskInt or Uint", "Key=" + mKey);
			// CCsettings must be set before the task runs, or this throws NullPointerException.
			prefEditor = SnoopysStreetFairActivity.CCsettings.edit();
			prefEditor.putInt(mKey, mValue);
			// commit() writes synchronously; in doInBackground that disk write stays off the UI
			// thread.
			prefEditor.commit();
		
		return null;
	}

	
}
