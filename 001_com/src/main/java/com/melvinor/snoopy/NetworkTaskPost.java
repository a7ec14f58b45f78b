/*
 * Takes a success flag, a byte buffer and its length, and on the AsyncTask worker thread passes
 * them to the static native NewRequestServerCallback with callback id 2. A ProgressDialog is built
 * when the task is created, from the context that SnoopysStreetFairActivity.getContext() returns.
 */
package com.melvinor.snoopy;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/*
 * ASYNC TASK CLASS FOR REMOTE SERVER TO DOWNLOAD TO A DIFFERENT THREAD
 */

class NetworkTaskPost extends AsyncTask<String, Void, Void>
{
    boolean mResult = false;
    int mBytes = 0;
    byte[] mBuffer = null;
    /**
     * Field initializers run as part of the constructor, so getContext() must return a usable
     * context when the task is created.
     */
    private final ProgressDialog dialog = new ProgressDialog(SnoopysStreetFairActivity.getContext());
    
    public NetworkTaskPost(boolean result, byte[] status, int bytes, int callback)
    {
        Log.d("Run Long Task With", "Passed Data");
        mResult = result;
        mBuffer = status;
        mBytes = bytes;
    }

    protected Void doInBackground(String... args)
    {
        Log.d("ASYNCH POST TASK", "INSIDE BG THREAD");
        // This native call runs on the worker thread, not the UI thread.
        NetworkTaskPost.NewRequestServerCallback(mResult, mBuffer, mBytes, 2);
        
        return null;
    }
    
    protected void onPreExecute()
    {
    }
    
    protected void onPostExecute(Void unused)
    {
        
    }

    public static native void NewRequestServerCallback(boolean result, byte[]status, int bytes, int callback);
}
