package com.melvinor.snoopy;

import android.os.AsyncTask;

/*
 * ASYNC TASK CLASS TO DELIVER A MOUSE UP ON A DIFFERENT THREAD
 */

class MouseTask extends AsyncTask<String, Void, Void>
{
	float mX=0;
	float mY=0;
	int mhashCode=0;
			
	/**
	 * The hash code is passed through so the native side can match this up with its down event.
	 */
	public MouseTask(float x, float y, int hashcode)
	{
		mX=x;
		mY =y;
		mhashCode=hashcode;
	}

	protected void onPreExecute()
	{}

	protected Void doInBackground(String... args)
	{
		Log.d("ASYNCH MOUSE TASK", "INSIDE BG THREAD");
		SnoopysStreetFairActivity.mouseUp(mX,mY,0,mhashCode);
		return null;
	}

	protected void onPostExecute(Void unused)
	{
		// Runs on the UI thread after mouseUp returns, so the touch lock is only cleared once the
		// event is handled.
		SnoopysStreetFairActivity.mTouchBusy=false; //RELEASE THE TOUCH
	}
}
