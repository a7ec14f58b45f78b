/*
 * An AsyncTask whose background step clears the shared SnoopysStreetFairActivity.mFirstTime flag
 * if it is set, logging each stage; reloadTextures is declared native, so its body lives in a
 * native library.
 */
package com.melvinor.snoopy;

import android.os.AsyncTask;

class ReloadTask extends AsyncTask<String, Void, Void>
{


	public ReloadTask()
	{
		
	}

	protected void onPreExecute()
	{
		Log.d("RELOAD TEXTURES TASK", "PRE EXECUTE");
			
	}

	protected Void doInBackground(String... args)
	{
		Log.d("RELOAD TEXTURES TASK", "DO IN BG");
		// The shared flag is written from the worker thread.
		if(SnoopysStreetFairActivity.mFirstTime){
			SnoopysStreetFairActivity.mFirstTime=false;
		}
		
		return null;
	}

	protected void onPostExecute(Void unused)
	{
		Log.d("RELOAD TEXTURES", "POST EXECUTE");
		
	}
	
	native void reloadTextures();
}
