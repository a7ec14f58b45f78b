/*
 * Loads sounds on a background thread: when the activity's static sound manager exists, it sets
 * mAddingSounds, runs initSounds with the activity's CONTEXT, registers sounds through addSounds,
 * starts the manager's thread with begin, and then clears the flag.
 */
package com.melvinor.snoopy;

import android.os.AsyncTask;

class SoundTask extends AsyncTask<String, Void, Void>
{
	public SoundTask()
	{
		Log.d("Sound Task", "Load Sounds");
	}
	
	@Override
	protected Void doInBackground(String... args)
	{    
		if (SnoopysStreetFairActivity.mSoundManager != null)
		{
			SnoopysStreetFairActivity.mAddingSounds = true;
	        
	        SnoopysStreetFairActivity.mSoundManager.initSounds(SnoopysStreetFairActivity.CONTEXT);
	        
	        if (SnoopysStreetFairActivity.mSoundManager != null)
	        {
				SnoopysStreetFairActivity.addSounds();
				SnoopysStreetFairActivity.mSoundManager.begin();
	        }
			
	        SnoopysStreetFairActivity.mAddingSounds = false;
		}
        
        return null;
    }
	
	@Override
	protected void onPreExecute()
	{
	}
	
	@Override
	protected void onPostExecute(final Void unused)
	{
	}
}
