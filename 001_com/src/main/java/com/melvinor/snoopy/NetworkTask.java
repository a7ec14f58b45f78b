/*
 * Stores a success flag, a byte buffer, its length and a callback id in an AsyncTask whose
 * background step only logs on the worker thread and returns. It also declares
 * NewRequestServerCallback, a static native method with the same four parameters.
 */
package com.melvinor.snoopy;

import android.os.AsyncTask;

/*
 * ASYNC TASK CLASS FOR REMOTE SERVER TO DOWNLOAD TO A DIFFERENT THREAD
 */

class NetworkTask extends AsyncTask<String, Void, Void>
{
    boolean mResult = false;
    int mBytes = 0;
    int mCallback=0;

    byte[] mBuffer = null;

    public NetworkTask(boolean result, byte[] status, int bytes, int callback)
    {
        Log.d("Run Long NetworkTask With", "Passed Data");
        mResult = result;
        mBuffer = status;
        mBytes = bytes;
        mCallback=callback;
    }

    protected void onPreExecute()
    {
    }

    protected Void doInBackground(String... args)
    {
        Log.d("ASYNCH TASK", "INSIDE BG THREAD");

        return null;
    }

    protected void onPostExecute(Void unused)
    {

    }

    /**
     * The body lives in a native library, which must be loaded before the first call or the call
     * throws UnsatisfiedLinkError.
     */
    public static native void NewRequestServerCallback(boolean result, byte[]status, int bytes,int callback);

}
