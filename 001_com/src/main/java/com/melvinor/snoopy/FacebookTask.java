/*
 * Runs MelvinorFacebook off the UI thread with the option, text and path fixed at construction,
 * then sets SnoopysStreetFairActivity.mAllowLogin back to true on the UI thread.
 */
package com.melvinor.snoopy;

import android.os.AsyncTask;

class FacebookTask extends AsyncTask<String, Void, Void> {
	
	int mOption;
	String mText;
	String mPath;
	
	public FacebookTask( int option, String theText, String thePath ){
		
		Log.d("EnterFacebook Asynchronously=" + option, "String=" + theText );
		
		mOption = option;
		mText = theText;
		mPath = thePath;
		
		
	}

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(String... args) {
    	
    	Log.d("ASYNCH FACEBOOK", "INSIDE BG THREAD");
    	
    	// All the work happens in the constructor call; the execute arguments are ignored.
    	new MelvinorFacebook(mOption, mText, mPath);
        
        return null;
    }

   
 
    @Override
    protected void onPostExecute(Void result) 
    {
    				Log.v("FB POST EXECUTE", "CLEAR LOGIN FLAG" );
    				SnoopysStreetFairActivity.mAllowLogin = true;
    			
    }
}
