/*
 * Background task that does no background work: it logs the option and, once executed, only sets
 * SnoopysStreetFairActivity.mAllowLogin to true on the UI thread.
 */
package com.melvinor.snoopy;

import android.os.AsyncTask;

class GPlusTask extends AsyncTask<String, Void, Void> {
	
	String mText;
	String mPath;
	int mOption;
	
	public GPlusTask( int option ){
		
		Log.d("GPlusTask", "" + option );
		mOption = option;
		
		
	}

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(String... args) {
        return null;
    }
 
    @Override
    protected void onPostExecute(Void result) 
    {
    	
    	Log.v("FB POST EXECUTE", "CLEAR LOGIN FLAG" );
    	SnoopysStreetFairActivity.mAllowLogin = true;
    			
    }
}
