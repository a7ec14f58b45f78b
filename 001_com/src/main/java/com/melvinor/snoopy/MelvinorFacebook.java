/*
 * Bridges native game code to Facebook: the constructor records one requested action plus a
 * message and icon path, then runs that action on a new looper thread. Each run first restores the
 * stored access token and expiry from the native options store. It then dispatches on the action
 * code to log in, log out, fetch user or friend data, or post. When the session is invalid the
 * action starts the login dialog, and LoginDialogListener finishes the same action once login
 * succeeds. Results go back to native code through onFacebook, setFBInfo and sendFriendInfo, and
 * the login state is mirrored into static fields of SnoopysStreetFairActivity.
 */
package com.melvinor.snoopy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.melvinor.facebook.AsyncFacebookRunner;
import com.melvinor.facebook.DialogError;
import com.melvinor.facebook.Facebook;
import com.melvinor.facebook.FacebookError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MelvinorFacebook {
	
/**
 * Action codes passed to the constructor; each value selects one branch in both ExecuteFacebook
 * overloads and, after a successful login, in LoginDialogListener.onComplete.
 */
public static final int kFacebookPostWall = 0;
public static final int kFacebookUploadPic = 1;
public static final int kFacebookLogin=2;
public static final int kFacebookGetFriends = 3; 
public static final int kFacebookPostStory = 4; 
public static final int kFacebookGetInfo = 5; 
public static final int kFacebookLogout=6;
public static final int kFacebookIsLoggedIn=7;
public static final int kFacebookInit=8;
public static final int kFacebookGetSnoopyFriends = 9;

public static final int ccRequestState_None = 0;
public static final int ccRequestState_FriendInfo = 1;
public static final int ccRequestState_MyInfo = 2;

public static final int ccRequestState_PostImage = 3;
public static final int ccRequestState_MyId = 4;

private static final String[] PERMISSIONS_PUBLISH  = new String[] { "publish_stream" };
private static final String[] PERMISSIONS_NOTHING  = new String[] { "" };
private String messageToPost;

 public static final int kFacebookMsgNone = 0;
 public static final int kFacebookMsgError = 1;
 public static final int kFacebookMsgCancel = 2;
 public static final int kFacebookMsgSuccess = 3;
 public static final int kFacebookMsgLoggedIn = 4;
 public static final int kFacebookMsgLoggedOut = 5;

private static final String KEY = "facebook-credentials";
private static final String TOKEN = "access_token";
private static final String EXPIRES = "expires_in";
/**
 * Writes the token and its expiry into the native options store under TOKEN and EXPIRES, so
 * restoreCredentials can rebuild the session on the next request; it always returns true.
 */
public boolean saveCredentials(Facebook facebook)
{
	
	CC_Android.fromNative_CCOptionsSetString(TOKEN,facebook.getAccessToken());
	CC_Android.fromNative_CCOptionsSetUInt(EXPIRES,facebook.getAccessExpires());
	return true;
}
/**
 * Loads the stored token and expiry into the shared Facebook object and reports whether that makes
 * a valid session, so every request starts from the last saved login.
 */
public boolean restoreCredentials(Facebook facebook)
{
    // A null default means no token is set when nothing was ever saved.
    String token =  CC_Android.fromNative_CCOptionsGetStringJava(TOKEN,null);
    facebook.setAccessToken(token);
	// An expiry of 0 is also the value written on logout.
	facebook.setAccessExpires((long) CC_Android.fromNative_CCOptionsGetUInt(EXPIRES,(long) 0));
	return facebook.isSessionValid();
}

/**
 * Copies of the constructor arguments, read later by the dispatch switch and by the listeners that
 * run after login.
 */
private int mAction;
private String mOption;
private String mPath;
private int numFriends;
/**
 * The activity and the Facebook instance are taken from static fields of
 * SnoopysStreetFairActivity, so every instance of this class shares one session object.
 */
private Activity mActivity;
private Facebook facebook;

/**
 * Each construction starts its own thread, so several requests can run at once against the same
 * shared session and static flags.
 */
public MelvinorFacebook(int action,String option,String path) 
{
	Log.d("EnterFacebook Asynchronously="+action,"String="+option);

		mAction = action;
		mOption = option;
		mPath = path;
		// The cast requires SnoopysStreetFairActivity.CONTEXT to be an Activity; the dialogs and
		// the login flow need one to show their UI.
		mActivity = (Activity) SnoopysStreetFairActivity.CONTEXT;
		facebook = SnoopysStreetFairActivity.mFacebook;
		
		// The thread dispatches to the three-argument ExecuteFacebook overload.
		new Thread(new Runnable() {  
			public void run() {  
				// Looper.prepare gives this background thread a message queue, which Android
				// requires before handlers can be created on it.
				Looper.prepare();  
				  ExecuteFacebook(mAction,mOption,mPath);
				// Looper.loop blocks for as long as the looper runs, so the thread stays alive
				// after ExecuteFacebook returns and can keep delivering callbacks.
				Looper.loop();
			}
		}).start(); 
}
/**
 * Implemented in native code; called with true after a successful login and with false after
 * logout or a failed or cancelled login.
 */
public static native void onFacebook(boolean result);
/**
 * Passes the signed-in user's name parts and id to native code after the "me" request is parsed.
 */
public static native void setFBInfo(String name,String firstname,String lastname,String id);
/**
 * Called once per friend entry; entry counts from 0 and total is the size of the whole result, so
 * native code can tell when the last one arrives.
 */
public static native void sendFriendInfo(int entry,int total,String name,String id,String firstname,String lastname,String pic );

/**
 * The branch is chosen by the mAction field rather than by whatToDo, and the Message argument is
 * used as a fallback text and as the story caption.
 */
public void ExecuteFacebook(int whatToDo,String Message)
{
	Log.v("EXECUTE","DAMN IT!");
	// Loads the saved token before any isSessionValid check below, so those checks reflect the
	// stored login.
	restoreCredentials(facebook);

    	// In this overload a friends request with no session does nothing, and IsLoggedIn starts a
    	// login when the session is invalid.
    	switch(mAction)
		{
		   case kFacebookInit:
			   Log.d("INIT FACEBOOK USER DATA","IF INVALID");
			   // An invalid session is fully cleared: the library logout runs, the token and
			   // expiry are reset, and the cleared values are saved so the next restore also sees
			   // no session.
			   if(facebook.isSessionValid()==false)
                {
                	try {
                        facebook.logout(mActivity.getApplicationContext());
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
	    			// Runs even when the library logout throws, because both exceptions are only
	    			// printed.
	    			facebook.setAccessToken(null);
	    			facebook.setAccessExpires(0);
	    			saveCredentials(facebook);

					SnoopysStreetFairActivity.mLoggedIn = false;
                }
                else
                {
                	saveCredentials(facebook);
			      	SnoopysStreetFairActivity.mLoggedIn = true;
					getInfo();
		        }
				break;

		case kFacebookPostWall:
			Log.d("MelvinorFaceBook","Gonna Post On Wall");	
			// the intent's message takes precedence over the passed one
			messageToPost = mActivity.getIntent().getStringExtra("facebookMessage");
			// Example: with no "facebookMessage" extra in the activity intent, the Message
			// argument is posted instead.
			if(messageToPost == null)
				messageToPost = Message;

			// Without a session only login runs; the post happens later in LoginDialogListener,
			// which posts mOption and not messageToPost.
			if(facebook.isSessionValid()==false)
				login();
			else
				postToWall(messageToPost);
			break;
		case kFacebookUploadPic:
			Log.d("MelvinorFaceBook","Gonna Upload a Picture");	
			messageToPost = mActivity.getIntent().getStringExtra("facebookMessage");
			if(messageToPost == null)
				messageToPost = Message;
			if(facebook.isSessionValid()==false)
				login();
			else
				uploadPicture(messageToPost);
			break;

        case kFacebookLogin:
				Log.d("MelvinorFaceBook","log in if session is invalid");	
					login();
				break;
		// The friends list is only requested when a session already exists; this overload never
		// prompts for login here.
		case kFacebookGetFriends:
				Log.d("MelvinorFaceBook","Getting List of Friends?");	
				if(facebook.isSessionValid()==true)
				{
					Log.d("MelvinorFaceBook - Logged On","Getsmurffriends()");
					getZombieFriends();
				}
				break;

		case kFacebookGetSnoopyFriends:
				Log.d("MelvinorFaceBook","Getting List of Friends?");	
				if(facebook.isSessionValid()==true)
				{
					Log.d("MelvinorFaceBook - Logged On","SnoopyFriends()");
					getSnoopyFriends();
				}
				break;

		// The story text is kept in mStory because postStory reads the field, including when it is
		// called later from the login listener.
		case kFacebookPostStory:
			mStory = Message ;
			Log.d("MelvinorFaceBook, post smurf story",mStory);
			if(facebook.isSessionValid()==false)
				login();
			else
				postStory();
			break;

		case kFacebookGetInfo:
				Log.d("MelvinorFaceBook","Get Name, Id of User");

				if(facebook.isSessionValid()==true)
					getInfo();
				break;
		
		case kFacebookLogout:
			Log.d("MelvinorFaceBook change account","log out");
			logout(); 
			break;

		// Records the current session state in the static flag, then opens the login dialog when
		// there is no session.
		case kFacebookIsLoggedIn:
				Log.d("MelvinorFaceBook isLoggedin","return isSessionValid()");
				SnoopysStreetFairActivity.mLoggedIn = facebook.isSessionValid();
				if(facebook.isSessionValid()==false)
					login();
		
				break;
		}
}

/**
 * The overload the constructor uses; it matches the two-argument version except that the friends
 * cases start a login when there is no session, IsLoggedIn only records the state, and PostStory
 * also stores IconPath.
 */
public void ExecuteFacebook(int whatToDo,String Message,String IconPath)
{
	Log.v("Execute Facebook","Inside MelvinorFaceBook");
	restoreCredentials(facebook);
    	// The dispatch reads the mAction field, not whatToDo.
    	switch(mAction)
		{


		case kFacebookPostWall:
			Log.d("MelvinorFaceBook","Gonna Post On Wall");	
			// the intent's message takes precedence over the passed one
			messageToPost = mActivity.getIntent().getStringExtra("facebookMessage");
			if(messageToPost == null)
				messageToPost = Message;
			if(facebook.isSessionValid()==false)
				login();
			else
				postToWall(messageToPost);
			break;
		case kFacebookUploadPic:
			Log.d("MelvinorFaceBook","Gonna Upload a Picture");	
			messageToPost = mActivity.getIntent().getStringExtra("facebookMessage");
			if(messageToPost == null)
				messageToPost = Message;
			if(facebook.isSessionValid()==false)
				login();
			else
				uploadPicture(messageToPost);
			break;

        case kFacebookLogin:
				Log.d("MelvinorFaceBook","log in if session is invalid");	
					login();
				break;
		case kFacebookGetFriends:
				Log.d("MelvinorFaceBook","Getting List of Friends?");	
				if(facebook.isSessionValid()==true)
				{
					Log.d("MelvinorFaceBook - Logged On","Get Zombie Friends()");
					getZombieFriends();
				}
				else
				{
					// After login, LoginDialogListener calls getZombieFriends again for this
					// action.
					login();
				}
				break;

		case kFacebookGetSnoopyFriends:
			Log.d("MelvinorFaceBook","Getting List of Friends?");	
			if(facebook.isSessionValid()==true)
			{
				Log.d("MelvinorFaceBook - Logged On","Get Snoopy Friends()");
				getSnoopyFriends();
			}
			else
			{
				login();
			}
			break;	
			
		case kFacebookPostStory:
			// Both values go into fields so the story can still be posted once a login completes.
			mStory = Message ; mIconPath = IconPath;
			Log.d("MelvinorFaceBook, post story",mStory);
			if(facebook.isSessionValid()==false)
				login();
			else
				postStory();
			break;

		case kFacebookGetInfo:
				Log.d("MelvinorFaceBook","Get Name, Id of User");

				if(facebook.isSessionValid()==true)
					getInfo();
				break;
		
		case kFacebookLogout:
			Log.d("MelvinorFaceBook change account","log out");
			logout(); 
			break;

		// Only records whether the stored session is valid; no login is started in this overload.
		case kFacebookIsLoggedIn:
				Log.d("MelvinorFaceBook isLoggedin","return isSessionValid()");
				SnoopysStreetFairActivity.mLoggedIn = facebook.isSessionValid();
				break;

		case kFacebookInit:
				Log.d("INIT FACEBOOK USER DATA","IF INVALID");
				if(facebook.isSessionValid()==false)
				{
					try {
					facebook.logout(mActivity.getApplicationContext());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
					facebook.setAccessToken(null);
					facebook.setAccessExpires(0);
				saveCredentials(facebook);

					SnoopysStreetFairActivity.mLoggedIn = false;
				}
				else
				{
					saveCredentials(facebook);
					SnoopysStreetFairActivity.mLoggedIn = true;
					getInfo();
				}
				break;
	}

}
/**
 * Ends the session locally whether or not the library call succeeds: the token is cleared and
 * saved, the static flag goes false, and native code is told with onFacebook(false).
 */
public void logout()
{
    try {
    	Log.d("Clear Credentials","token=null");

		facebook.logout(mActivity.getApplicationContext());
	
    } catch (MalformedURLException e) {
    	e.printStackTrace();
    } catch (IOException e) {
    	e.printStackTrace();
    }
    	// Saving the cleared token stops restoreCredentials from bringing the old session back on
    	// the next request.
    	facebook.setAccessToken(null);
    	facebook.setAccessExpires(0);
    	saveCredentials(facebook);
    	SnoopysStreetFairActivity.mLoggedIn = false;
    
    
    // Reached whether or not the library logout throws, so the session always ends here.
    onFacebook(false);
    	
}
/**
 * Opens the authorize flow asking for the publish permission; every result, success or failure,
 * arrives in LoginDialogListener.
 */
public void login()
{
	Log.d("Melvinor Login","facebook.authorize");
	facebook.authorize(mActivity,PERMISSIONS_PUBLISH,-1, new LoginDialogListener());
}
/////ROUTINES FOR GETTING FRIEND INFO
class Friends
{ 
	/**
	 * Plain holder for one friend's fields.
	 */
	String name,uid,picURL;
	String firstname,lastname;
}

/**
 * Sends an FQL query for every friend of the current user, asking for id, full name, square
 * picture and first and last name; FriendsRequestListener parses the reply and forwards each row
 * to native code.
 */
public void getZombieFriends()
{
		Bundle params = new Bundle();
		params.putString("method", "fql.query");
        String query = "SELECT uid, name, pic_square, first_name, last_name FROM user WHERE uid IN " +
        "(SELECT uid2 FROM friend WHERE uid1=me())";  
        params.putString("query", query);
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook); 
        mAsyncRunner.request(null, params, "POST", new FriendsRequestListener(), null);
		// Runs right after the asynchronous request is queued; FriendsRequestListener sets the
		// real count once the reply arrives.
		numFriends = 0;
}
/**
 * Same query as getZombieFriends plus the is_app_user condition, so only friends who also use this
 * app come back.
 */
public void getSnoopyFriends()
{
		Bundle params = new Bundle();
		params.putString("method", "fql.query");
        String query = "SELECT uid, name, pic_square, first_name, last_name FROM user WHERE uid IN " +
        "(SELECT uid2 FROM friend WHERE uid1=me()) AND is_app_user";  
        params.putString("query", query);
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook); 
        mAsyncRunner.request(null, params, "POST", new FriendsRequestListener(), null);
		numFriends = 0;
}

/**
 * Requests the graph "me/friends" path; the reply goes to FriendsRequestListener, which reads uid,
 * name, first_name, last_name and pic_square from each entry and stops at the first entry that
 * lacks one of them.
 */
public void updateFriends()
{
	AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
	
	mAsyncRunner.request("me/friends", new FriendsRequestListener());
	numFriends = 0;
}

/**
 * Issues one asynchronous request per friend for the first numFriends entries of
 * SnoopysStreetFairActivity.FriendList, so that array must hold at least that many entries;
 * FriendsInfoListener only checks that each reply parses as JSON.
 */
public void getFriendInfo()
{
	Log.d("Get Personal Info","From The Friend List");
	for(int k=0;k<numFriends;k++) 
	{
		Log.d("Request Info About",SnoopysStreetFairActivity.FriendList[k].name);
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
		mAsyncRunner.request(SnoopysStreetFairActivity.FriendList[k].uid, new FriendsInfoListener());
	}
}
/**
 * Publishes msg to the wall of the user given by id through the stream.publish method; the outcome
 * is only logged by FriendWallPostDialogListener.
 */
public void postFriendsWall(String msg,String id)
{
	Log.d("About to post on friends wall","id="+id);
	Bundle parameters = new Bundle();

		        parameters.putString("message", msg);
		        parameters.putString("target_id", id);
								
				parameters.putString("method","stream.publish");
				AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
		        mAsyncRunner.request("", parameters, "POST",new FriendWallPostDialogListener(), null);
   

}


////////////////////////////////////////////////////FOR PICTURE UPLOAD
public void uploadPicture(String filename)
{
    Log.v("UPLOAD PICTURE",filename);

	Bundle params = new Bundle();
	params.putString("method", "photos.upload");
	// The filename is resolved against the external storage directory, so "shot.png" becomes that
	// directory's absolute path plus "/shot.png".
	String fname = new File (Environment.getExternalStorageDirectory(),filename).getAbsolutePath();
	Log.d("UploadPicture="+filename,fname);
	// decodeFile returns null when the file is missing or is not an image, which leads to the else
	// branch below.
	Bitmap bitmap = BitmapFactory.decodeFile(fname);
	if (bitmap != null)
	{
		Bundle params2 = new Bundle();
		params2.putString("method", "photos.upload");
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// The bitmap is re-encoded as PNG whatever its file format was; PNG is lossless, so the
		// quality value 90 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream);
		
		byte[] byteArray = byteArrayOutputStream.toByteArray();

		params2.putByteArray("picture",byteArray);
		// The caption is a fixed text; the filename argument only chooses which image is sent.
		params2.putString("caption", "My Zombie Cafe");
		
		AsyncFacebookRunner Async = new AsyncFacebookRunner(facebook);
		// The upload runs asynchronously and UploadImageDialogListener only logs the outcome, so
		// no result goes back to native code.
		Async.request(null, params2, "POST", new UploadImageDialogListener(), null);

	Log.v("FACEBOOK UPLOAD","SEND THE PICTURE!!!");
	}
	else	//could not find the file
	{ 
		// A file that cannot be decoded is only logged; no request is sent and native code gets no
		// callback.
		Log.d("bitmap decoder ERROR,could not find file?",fname);
	}
}
/**
 * Shows the stream.publish dialog pre-filled with msg; the user confirms or cancels it there.
 */
public void postToWall(String msg)
{
	Bundle parameters = new Bundle();
	parameters.putString("message", msg);
	facebook.dialog(mActivity, "stream.publish", parameters, new WallPostDialogListener());
}

/**
 * Asks for the "me" object; GeneralInfoListener passes the user's names and id to native code, or
 * logs out if the reply cannot be read.
 */
public void getInfo()
{
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
		mAsyncRunner.request("me", new GeneralInfoListener());
}
///////////////////////////////////LOGIN LISTENER
class LoginDialogListener implements Facebook.DialogListener
{
    	/**
    	 * Saves the new token first so later requests, and later restoreCredentials calls, use it;
    	 * then it tells native code and sets the static flags.
    	 */
    	public void onComplete(Bundle values) 
		{
			Log.d("loginlistener","Entering...");
			saveCredentials(facebook);
			    onFacebook(true);
			    SnoopysStreetFairActivity.mLoggedIn = true;
			    // Every listener outcome, success or not, sets this flag back to true.
			    SnoopysStreetFairActivity.mAllowLogin = true;

			// finish the action that required the login
			switch (mAction) {
			// These calls use mOption, the constructor's option string, not the intent message
			// picked in ExecuteFacebook.
			case kFacebookPostWall: //post to my wall
				Log.d("loginlistener", "post on wall");
				postToWall(mOption); 
				break;
			case kFacebookUploadPic: //upload image
				Log.d("loginlistener", "upload picture");
				uploadPicture(mOption); 
				break;
			case kFacebookLogin: //login and fetch user info 
				Log.d("loginlistener", "login and fetch user info");
				getInfo();
				break;
			case kFacebookGetFriends: //get friendlist 
				Log.d("loginlistener", "get list of friends");
				getZombieFriends();
				break;
			case kFacebookPostStory: //post to wall
				Log.d("loginlistener", "post story/pic to the wall");
				postStory();
				break;
			// Nothing more is fetched for this action after login.
			case kFacebookGetInfo: //get user info
				Log.d("loginlistener", "Get The User Info");
				break;
			case kFacebookInit: //get user info
				getInfo();
				break;

			case kFacebookGetSnoopyFriends: //get friendlist 
				Log.d("loginlistener", "get list of Snoopy friends");
				getSnoopyFriends();
				break;
			}
    	}

    	/**
    	 * A failed login leaves the stored credentials untouched and only reports false to native
    	 * code.
    	 */
    	public void onFacebookError(FacebookError error)
    	{
        	Log.d("Authentication with Facebook failed!",error.getErrorType());
				
			    onFacebook(false);
			    SnoopysStreetFairActivity.mAllowLogin = true;
	    }

		/**
		 * Dialog errors are handled like an authentication failure.
		 */
		public void onError(DialogError error)
		{
				onFacebook(false);
				  SnoopysStreetFairActivity.mAllowLogin = true;
		}

		/**
		 * A cancelled login also reports false, so native code cannot tell a cancel from an error.
		 */
		public void onCancel() 
		{
	        // Function to handle cancel event
			onFacebook(false);
			    	SnoopysStreetFairActivity.mAllowLogin = true;
				
		}
    }
///////////////////////////////////FRIEND LISTENER
class FriendsDialogListener implements AsyncFacebookRunner.RequestListener
{
		/**
		 * Each callback only logs.
		 */
		@Override
		public void onComplete(String response,Object state) 
		{
    		Log.d("FriendListener-OnComplete",response);
		}
			
		@Override
		public void onIOException(IOException e,Object state) 
		{
		Log.d("FriendListener ERROR","IoException");
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,Object state) 
		{
			Log.d("FriendListener ERROR","FileNotFound");
		}
		@Override
		public void onMalformedURLException(MalformedURLException e,Object state) 
		{
			Log.d("FriendListener ERROR","Malformedurl");
		}
		@Override
		public void onFacebookError(FacebookError e,Object state) 
		{
			Log.d("Friend Listener ERROR","Facebook");
		}
}
//////////////////////////////////////////////////////UPLOAD IMAGE LISTENER
class UploadImageDialogListener implements AsyncFacebookRunner.RequestListener
{
		/**
		 * Each callback only logs; the upload result is not passed on.
		 */
		@Override
		public void onComplete(String response,Object state) 
		{
    		Log.d("UploadImage Listener-OnComplete",response);
		}
			
		@Override
		public void onIOException(IOException e,Object state) 
		{
		Log.d("UploadImage Listener ERROR","IoException");
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,Object state) 
		{
			Log.d("UploadImage Listener ERROR","FileNotFound");
		}
		@Override
		public void onMalformedURLException(MalformedURLException e,Object state) 
		{
			Log.d("UploadImage Listener ERROR","Malformedurl");
		}
		@Override
		public void onFacebookError(FacebookError e,Object state) 
		{
			Log.d("UploadImage Listener ERROR","Facebook");
		}
}
/////////////////////////////////////////////////////WALLPOST LISTENER
class WallPostDialogListener implements Facebook.DialogListener 
{ 
 
    /**
     * A completed wall post needs no further step, so this is empty; the other callbacks only log.
     */
    @Override 
    public void onComplete(Bundle values) 
	{
	}
 
	@Override
    public void onFacebookError(FacebookError e)
	{
		Log.d("WallPost Listener Error","FaceBook");
	}

    @Override
    public void onError(DialogError e)
	{
		Log.d("WallPost Listener Error","Dialog");
	}

    @Override
    public void onCancel() 
	{
		Log.d("WallPost Listener Cancel","hmmmm...");
	}
}


/**
 * Receives the result of postFriendsWall; every callback only logs.
 */
class FriendWallPostDialogListener implements AsyncFacebookRunner.RequestListener 
{ 

    @Override
	public void onMalformedURLException(MalformedURLException e,Object state) 
		{
		Log.d("FriendWallPost Listener ERROR","Malformedurl");
		}

    @Override
	public void onIOException(IOException e,Object state) 
		{
		Log.d("FriendWallPost Listener ERROR","IoException");
		}

    @Override
	public void onFileNotFoundException(FileNotFoundException e,Object state) 
		{
		Log.d("FriendWallPost Listener ERROR","FileNotFound");
		}

    @Override
	public void onFacebookError(FacebookError e,Object state) 
		{
		Log.d("FiendWallPost Listener ERROR","Facebook");
		}

    @Override
	public void onComplete(String response,Object state) 
		{
		Log.d("FriendWallPost Listener-OnComplete",response);
		}
}
  
/////////////////////////////////////////////////QUERY TO FACEBOOK FOR FRIENDS
public class FriendsRequestListener implements AsyncFacebookRunner.RequestListener
{
		/**
		 * Parses the friend list and sends each entry to native code through sendFriendInfo, in
		 * array order.
		 */
		@Override
		public void onComplete(final String response,Object state) 
		{			
			try {
				// the FQL result is a bare array; wrap it so it parses as an object
	         	String mResponse = "{\"data\":"+response+"}";
        		// The raw reply is logged before parsing.
        		Log.d("FriendsListenerRequest len="+response.length(),response);

				// A reply that is not a JSON array makes this throw, and the catch below only logs
				// it.
				JSONObject json = new JSONObject(mResponse);

                JSONArray flist = json.getJSONArray("data");
				int numFriends,k;
                // org.json's getJSONArray throws instead of returning null, so an absent "data"
                // key ends in the catch.
                if (flist != null)
				{
					numFriends = flist.length();
				}
				else 
				{
					numFriends = 0;
				}
				Log.d("Facebook-Example-Friends Request length="+flist.length(),"Entries="+numFriends);
				// The shared count is set to the size of the reply, which getFriendInfo later uses
				// as its loop bound.
				MelvinorFacebook.this.numFriends = numFriends;
                // Example: a reply with two entries calls sendFriendInfo(0, 2, ...) and then
                // sendFriendInfo(1, 2, ...).
                for (k=0; k < numFriends; k++)
				{
					String name,id,pic;
					json = flist.getJSONObject(k);

					// getString throws when a key is missing, so one bad entry stops the loop;
					// earlier entries have already been sent and later ones are skipped.
					name = json.getString("name");
					id = json.getString("uid");

					Log.d(name,id);

					String fname,lname;
					
					fname = json.getString("first_name");
					lname = json.getString("last_name");
					Log.d(fname,lname);
					pic = json.getString("pic_square");

					Log.d("And the picture",pic);

					//Name, id ,firstname/lastname, picurl
					sendFriendInfo(k,numFriends,name,id,fname,lname,pic);

				}
			} catch (JSONException e) {
				// Any parse error is only logged; native code receives no callback for the entries
				// that were not sent.
				Log.w("JSON Error in response",e.getLocalizedMessage());
			}
		}
			
		@Override
		public void onIOException(IOException e,Object state) 
		{
			Log.d("FriendRequest","IOException");
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,Object state) 
		{
			Log.d("FriendRequest","FileNotFound");
		}
		@Override
		public void onMalformedURLException(MalformedURLException e,Object state) 
		{
			Log.d("FriendRequest","Malformed URL");
		}
		@Override
		public void onFacebookError(FacebookError e,Object state) 
		{
			Log.d("FriendRequest","FacebookError");
		}
}
	
/////////////////////////////////////////////////QUERY TO FACEBOOK FOR ID and NAME
public String mName,mFirstName,mLastName,mId;
/**
 * Set by the PostStory branches and read by postStory as the feed caption.
 */
public String mStory;
/**
 * mIconPath is set by the three-argument PostStory branch.
 */
public String mLink,mIconPath;

/**
 * Handles the "me" reply that getInfo requests.
 */
public class GeneralInfoListener implements AsyncFacebookRunner.RequestListener
{
		@Override
		public void onComplete(final String response,Object state) 
		{			
			try {
                	Log.d("MelvinorFacebook Logon Info lenth="+response.length(),"Response: " + response);
        		
				// getString throws when any of the four keys is missing, so a partial reply takes
				// the logout path below.
				JSONObject json = new JSONObject(response);
				                   mName = json.getString("name");
								mFirstName = json.getString("first_name");
								mLastName = json.getString("last_name");
								mId = json.getString("id");
								//Store the name,first and last name
								Log.d("Name ="+mName,"Grrr?");
								// Native code receives the user data only after all four fields
								// have been read.
								setFBInfo(mName, mFirstName, mLastName, mId);

			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");

				// A reply that cannot be read ends the session: logout clears and saves the token
				// and calls onFacebook(false).
				logout();
			}
		}
			
		@Override
		public void onIOException(IOException e,Object state) 
		{
			Log.d("GeneralInfo","IOException");
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,Object state) 
		{
			Log.d("GeneralInfo","FileNotFound");
		}
		@Override
		public void onMalformedURLException(MalformedURLException e,Object state) 
		{
			Log.d("GeneralInfo","Malformed URL");
		}
		@Override
		public void onFacebookError(FacebookError e,Object state) 
		{
			Log.d("GeneralInfo","FacebookError");
		}
}
////////////////FRIEND INFO LISTENER
public class FriendsInfoListener implements AsyncFacebookRunner.RequestListener
{
		/**
		 * Only checks that each friend's reply parses; nothing is stored or sent to native code.
		 */
		@Override
		public void onComplete(final String response,Object state) 
		{			
			
			try {
                	Log.d("Friends Info length="+response.length(),"Response: " + response);

				// the response is only checked for valid JSON
				new JSONObject(response);
          	
			} catch (JSONException e) 
			{
				// A reply that does not parse is only logged.
				Log.w("FriendsInfoListener", "JSON Error in response");
			}
		}
			
		@Override
		public void onIOException(IOException e,Object state) 
		{
			Log.d("FriendInfo","IOException");
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,Object state) 
		{
			Log.d("FriendInfo","FileNotFound");
		}
		@Override
		public void onMalformedURLException(MalformedURLException e,Object state) 
		{
			Log.d("FriendInfo","Malformed URL");
		}
		@Override
		public void onFacebookError(FacebookError e,Object state) 
		{
			Log.d("FriendRequest","FacebookError");
		}
}
/**
 * Opens the feed dialog with the mStory caption, a fixed picture and a fixed link; the user
 * confirms or cancels it, and WallPostDialogListener only logs the outcome.
 */
public void postStory()
{
	Bundle params = new Bundle();
	Log.d("Post Story","On Facebook Wall");

	Log.d("GETTING mStory",mStory);
	Log.d("GETTING mIconPath","Use Hard Coded Path");

	// The picture is a fixed value and does not come from mIconPath.
	params.putString("picture","http://static.example/zca/FBIcon.png");

	params.putString("link", "https://market.android.com/details?id=com.melvinor.ZombieCafeAndroid");
	params.putString("caption", mStory);
	facebook.dialog(mActivity, "feed", params, new WallPostDialogListener());
}
}
