/*
 * Performs one HTTP request off the UI thread and reports the outcome through
 * URLManager.NewRequestServerCallback. The first constructor sets up a request through NewRequest;
 * the second also takes body bytes and marks the task as a POST. doInBackground sends through the
 * shared SnoopysStreetFairActivity.mURLManager and reads the whole response body into a byte
 * array. Bytes and length are reported only for status 200; any other status, or any exception, is
 * reported as false with null and 0. The callback id passes unchanged from the constructor to the
 * callback.
 */
package com.melvinor.snoopy;

import android.os.AsyncTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;

/*
 * ASYNC TASK CLASS FOR REMOTE SERVER TO DOWNLOAD TO A DIFFERENT THREAD
 */

class NewRequestTask extends AsyncTask<String, Void, Void>
{
    String mWhichURL;
    String mQuery = "";
    int mCallback = 0;
    boolean isHTTPPost = false;
    HttpResponse mHttpResponse = null;
    byte[] mPostData;
    byte[] mResponseData = null;
    int mResponseLength = 0;
    /**
     * Becomes true only after a response with status 200.
     */
    boolean isHTTPStatusOK = false;

    public NewRequestTask(String whichURL, String query, int callback)
    {
        mWhichURL = whichURL;
        mQuery = query;
        mCallback = callback;

        Log.d("INSIDE NEWREQUESTTASK", mQuery);
    }

    public NewRequestTask(String whichURL, String query, byte[] data,
        int callback)
    {
        mWhichURL = whichURL;
        mQuery = query;
        mCallback = callback;
        mPostData = data;
        isHTTPPost = true;
        Log.d("INSIDE NEWREQUESTTASK", mQuery);
    }

    protected void onPreExecute()
    {
    }

    protected Void doInBackground(String... args)
    {

        // Only the second constructor sets isHTTPPost, so it alone selects NewRequestWithPost.
        if (isHTTPPost)
        {
            mHttpResponse = SnoopysStreetFairActivity.mURLManager
                .NewRequestWithPost(mWhichURL, mQuery, mPostData, mCallback);
        }
        else
        {
            mHttpResponse = SnoopysStreetFairActivity.mURLManager
                .NewRequest(mWhichURL, mQuery, mCallback);
        }

        try
        {
            // Any failure from here on, such as a null response, which throws
            // NullPointerException, ends in the catch block and is reported as a failure.
            HttpEntity resEntity = mHttpResponse.getEntity();
            // The body is read before the status is checked, so a non-200 body is fully consumed
            // and then discarded.
            byte[] responseData = EntityUtils.toByteArray(resEntity);
            int responseLength = responseData.length;

            StatusLine statusLine = mHttpResponse.getStatusLine();

            if (statusLine.getStatusCode() == HttpStatus.SC_OK)
            {
                mResponseData = responseData;
                mResponseLength = responseLength;
                isHTTPStatusOK = true;
                // The callback runs on the worker thread.
                URLManager.NewRequestServerCallback(isHTTPStatusOK, mResponseData, mResponseLength, mCallback);
            }
            else
            {
                //any status other than 200
                URLManager.NewRequestServerCallback(false, null, 0, mCallback);
            }

        }
        catch (Exception e)
        {
            // Resets the stored results so that a failure never reports bytes left from a partial
            // success.
            mResponseData = null;
            mResponseLength = 0;
            isHTTPStatusOK = false;
            //connection error or no response
            URLManager.NewRequestServerCallback(isHTTPStatusOK, mResponseData, mResponseLength, mCallback);
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void unused)
    {

    }
}
