/*
 * Runs the game's native engine inside an Android activity: it loads two native libraries, shows
 * an OpenGL surface under a splash image, and connects native code to Android services. Native
 * code calls runSystemThread with a message number and a Bundle, and mHandler switches on that
 * number to show dialogs, save preferences, start network, sound and gallery work, launch
 * purchases or make Google+ requests. Results go back through the static native methods, such as
 * isIAPSuccess, referralCode, gPlusCallBackLoggedIn and gPlusFriendInfo. Most state lives in
 * static fields that other classes read, and onStart must run before native code sends messages,
 * because it creates mThread and mHandler. Billing runs from iapInit through onIabSetupFinished, a
 * purchase flow and a consume listener, which then reports the bought item index to native code.
 */
package com.melvinor.snoopy;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.initUI;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivarix.hiveandroid.HiveAndroid;
import com.melvinor.billing.BillingHelper;
import com.melvinor.billing.IAPConstants;
import com.melvinor.billing.util.IabHelper;
import com.melvinor.billing.util.IabResult;
import com.melvinor.billing.util.Inventory;
import com.melvinor.billing.util.Purchase;
import com.melvinor.facebook.AsyncFacebookRunner;
import com.melvinor.facebook.Facebook;
import com.melvinor.snoopy.apkdownloader.DownloaderActivity;
import com.fiksu.asotracking.FiksuIntegrationError;
import com.fiksu.asotracking.FiksuTrackingManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;


//NOTE: COPPA Protection. API - HiveAndroid.isUserCoppaProtected();
public class SnoopysStreetFairActivity extends Activity implements IabHelper.OnIabSetupFinishedListener,
		GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
		PlusClient.OnPeopleLoadedListener {

	static {
		// Runs once, when the class is first initialised and before any native method declared
		// below can be called; the two libraries load in this order.
		System.loadLibrary("HiveAndroid");
		System.loadLibrary("Snoopy");
	}

	//Static and non-static fields
	private static final String TAG = "Snoopy/" + SnoopysStreetFairActivity.class.getSimpleName();
	public boolean mFirstStart = true;

	//	Receipts
	public Handler mTransactionHandler = new Handler() {
		// Reads only the static BillingHelper.latestPurchase and ignores the message, so that
		// field must be set before anything is sent here; the toast appears only when isPurchased
		// reports true.
		@Override
		public void handleMessage(Message message) {
			Log.i(TAG, "Transaction complete");
			Log.i(TAG, "Transaction status: " + BillingHelper.latestPurchase.purchaseState);
			Log.i(TAG, "Item purchased is: " + BillingHelper.latestPurchase.productId);

			if(BillingHelper.latestPurchase.isPurchased()) {
				Toast.makeText(CONTEXT, "Item Purchased", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * Stays false until onIabSetupFinished reports success; it gates the mPurchaseItem case and
	 * decides whether onActivityResult offers results to mHelper first.
	 */
	private static boolean mIsIapEnabled = false;
    
	/**
	 * Set to the current activity in onStart and read by the handlers, the static consume
	 * listeners and the toasts; it is null until the first onStart.
	 */
	public static Context CONTEXT;
	/**
	 * Dialog ids for showDialog and onCreateDialog. dialogHandler's own message codes differ:
	 * message 1 shows and 0 dismisses DIALOG_PROGRESS_KEY, 2 shows DIALOG_SHOW_ALERT and 3 shows
	 * DIALOG_SHOW_TEXT_BOX.
	 */
	private static final int DIALOG_PROGRESS_KEY = 0;
	private static final int DIALOG_SHOW_ALERT = 1;
	private static final int DIALOG_SHOW_TEXT_BOX = 3;
	/**
	 * True between onStart and onStop.
	 */
	public static boolean			mRunning		= false;
	public static boolean USEINTERNET = true;
	/**
	 * mEnterFacebook needs both flags to be true, and mLaunchURL needs CONNECTED;
	 * checkNetworkConnection rewrites CONNECTED each time it runs.
	 */
	public static boolean CONNECTED = true;
	/**
	 * A value of -1 means no purchase is pending; mPurchaseItem sets it from the bundle's INDEX,
	 * and a successful single consumption puts it back to -1.
	 */
	public static int mPurchaseIndex = -1;
	/**
	 * Becomes true when the 10-second splash timer fires or mEndSplash arrives; until then the
	 * native resume, pause and focus hooks are not called.
	 */
	private static boolean mhasGameInitialised = false;
	private static android.opengl.GLSurfaceView mGLView = null;
	private static ImageView mDefaultView = null;
	public static CC_Android		mCC_Android		= null;	
	/**
	 * The "Options" preferences file, opened once in onStart; while it is still null the delayed
	 * first-run warning in onCreate does nothing.
	 */
	public static SharedPreferences CCsettings		= null;
	/**
	 * Wraps a single sendMessage of mMessage through mHandler; runSystemThread calls its run
	 * method directly and never starts it.
	 */
	private static Thread			mThread			= null;
	private static RelativeLayout   mLayout;
	public static boolean mDebug = false;
	public static boolean mFirstTime = true;
	public static DeviceType mDeviceType = null;
	public static String mDeviceId = "";
	public static String mAndroidID;
	public static int numTouches = 0;
	public static int mTouchTime = 0;
	public static boolean mTouchBusy = false;
	public static int mScreenWidth;
	public static int mScreenHeight;
	public static SoundManager mSoundManager = null;
	public static boolean mAddingSounds = false;
	public static int testSound = 0;
	public static URLManager mURLManager = null;
	public static ClientConnectionManager mConnManager;
	public static DefaultHttpClient mHttpClient2;
	public static String mUserAgent, mLocaleID;
	public static Facebook mFacebook;
	public static boolean mLoggedIn;
	public static MelvinorFacebook.Friends[] FriendList = new MelvinorFacebook.Friends[64];
	public static boolean mAllowLogin = true;
	public static AsyncFacebookRunner mAsyncRunner;
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Holds x,y pairs indexed by input code: code 0 uses slots 0–1, code 1 slots 2–3 and code 2
	 * slots 4–5.
	 */
	public static float[] touchVectors = new float[32];
	/**
	 * Recomputed in onCreate; while it is false, Fiksu tracking starts and the consume listeners
	 * upload purchase events.
	 */
	public static boolean isAppDebuggable = true;
	public static HiveAndroid mHiveAndroid = null;
	private static boolean isEulaPressed = false;
	
	/**
	 * Created anew in each onStart on the main thread, so its messages are handled on the UI
	 * thread whatever thread sent them.
	 */
	private Handler mHandler;
	public static ProgressDialog progressDialog = null;
	public static AlertDialog alertDialog = null;
	public static AlertDialog textDialog = null;
	public static String alertTitle, alertMessage;
	/**
	 * The single message that mThread sends; runSystemThread replaces it before each send.
	 */
	private static Message mMessage;	
	/**
	 * Type of the last dialog built by ShowAlertBox: 2 for the purchase warning and 3 for the exit
	 * confirmation.
	 */
	public static int mDialogType;
	public static AlertDialog.Builder mBuilder;
	public static AlertDialog mAlert;
	/**
	 * Body text of the type-2 dialog that ShowAlertBox shows, and that onCreate shows once on
	 * first launch.
	 */
	public static String mWarning = "Snoopy's Street Fair is free to play, but you have the option to purchase extra Snoopy Dollars and Coins.  Purchasing Snoopy Dollars or Coins will be charged to your credit card from Google Play.";
	
	//Message enums
	public static final int			mCCOptionsSetBoolean	= 12348;
	/**
	 * Message numbers that native code passes to runSystemThread and mHandler switches on; a
	 * number with no case there falls to the default branch, which shows an error toast.
	 */
	public static final int			mCCOptionsSetInt    	= 12349;
	public static final int			mCCOptionsSetUInt   	= 12350;
	public static final int			mCCOptionsSetString		= 12351;
	public static final int			mCCOptionsSetLong		= 12352;
	public static final int			mWebViewShowHelp		= 12353;
	public static final int			mWebViewHideHelp		= 12354;
	public static final int			mLaunchURL				= 12355;
	public static final int			mLaunchURL2				= 12356;
	public static final int			mURLRequest				= 12357;
	public static final int			mEnterFacebook			= 12361;
	public static final int			mReloadTextures			= 12363;
	public static final int			mMouseUp				= 12364;
	public static final int			mProgressBar			= 12374;

	public static final int 		mDisplayDialog			= 12996;
	public static final int 		mLaunchCardsGallery		= 12998;
	public static final int 		mLaunchGallery			= 12999;
	public static final int			mShowHelpPage			= 12997;
	public static final int			mPurchaseItem			= 13000;
	public static final int			mCheckConsumption		= 13001;
	public static final int			mreferralCode			= 13002;
	public static final int			mShowAlertDialog		= 13003;
	public static final int			mEndSplash				= 13004;
	public static final int			mCallNativeOnResume		= 13005;
	public static final int			mNewRequest				= 13006;
	public static final int			mNewRequestPost			= 13007;
	//Google +
	public static final int			mGPlusRequest			= 13008;
	
	/**
	 * Result of DeviceType.getDeviceType for the manufacturer, model and display size, set in
	 * onStart.
	 */
	public static int mDeviceNumber;
	/**
	 * Built in onStart as manufacturer, model and device joined by colons.
	 */
	public static String mProductID;
	
	/**
	 * Stores a move only for input codes 0–2, e.g. code 2 at (10,20) writes touchVectors[4]=10 and
	 * touchVectors[5]=20, then passes the whole array to native mouseMove; larger codes are
	 * dropped without any native call.
	 */
	public static void mouseMoves(float x, float y, float Vx, float Vy, int inputcode, int tick)
	{
		if (inputcode<=2)
		{
			touchVectors[inputcode*2] = x;
			touchVectors[((inputcode*2)+1)] = y;
		
	    	// The count rises by one per stored move up to a limit of 2 and nothing here lowers
	    	// it, so from the second stored move on native code always receives 2.
	    	if (numTouches < 2)
	    	{
	    		numTouches++;
	    	}
	    	mouseMove(touchVectors, numTouches, tick);
		}
	}
	
	
	/**
	 * Builds the screen and starts long-running services: the expansion downloader first, then the
	 * layout with the GL view under the splash image, two delayed UI tasks, Facebook, billing
	 * setup, the Google+ client, Fiksu in release builds and the progress dialog. The game state
	 * and message loop are set up later, in onStart.
	 */
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		// Nonzero only when the installed package carries FLAG_DEBUGGABLE, so release builds get
		// false here.
		isAppDebuggable = ( 0 != ( getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
		
		// enable logging for Eclipse projects
		Log.enableLogging(isAppDebuggable);
		
		Log.v("SNOOPY STREET FAIR", "GAME BEGINS");
		
		// Start the expansion file downloader
		Intent intent = new Intent();
	    intent.setClass(this, DownloaderActivity.class);
	    // Any result other than RESULT_OK in onActivityResult finishes this activity.
	    startActivityForResult(intent, SnoopyApplication.REQUEST_CODE_DOWNLOADACTIVITY);
		
		// Asks for hardware acceleration on this window before any content view is set.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		// The GL view is added first, so the splash ImageView added after it is drawn on top until
		// it is removed.
		mGLView = new SnoopyGLSurfaceView(this, this);
		mLayout = new RelativeLayout(this);
		
		// Add the OpenGL surface view to the layout
		mLayout.addView(mGLView);
		
		mDefaultView = new ImageView(this);
		mDefaultView.setImageDrawable(this.getResources().getDrawable(R.drawable.default_image));
		mDefaultView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// FIT_XY stretches the splash image to fill the whole layout, ignoring its aspect ratio.
		mDefaultView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Add default view to the layout so that we can remove it later on when it's not needed.
		mLayout.addView(mDefaultView);
		
		Handler initDialog = new Handler();
		
		// Runs 4.5 seconds later on the main looper. The flag is committed before the warning is
		// shown, so the warning appears at most once per install even if the app closes while it
		// is open; if onStart has not yet opened CCsettings, nothing happens and the check repeats
		// on the next launch.
		initDialog.postDelayed(new Runnable() {
            public void run() {
            	if(CCsettings != null)
            	{	
	            		if (!CCsettings.getBoolean("init_warning_has_been_showed", false))
	            		{
	            				SharedPreferences.Editor prefEditor = CCsettings.edit();
	            				prefEditor.putBoolean("init_warning_has_been_showed", true);
	            				prefEditor.commit();
	            				
	            				ShowAlertBox(2, null, null, null, null);
	            		}
            	}
            }
        }, 4500);
		
		// Wait 10 secs before removing the default Image view from the layout
		Handler removeDefaultView = new Handler();
		// After 10 seconds, fades the splash out over 500 ms, hides it, and removes it from the
		// layout 500 ms later. If mEndSplash has already removed it, mDefaultView is null and
		// nothing here runs.
		removeDefaultView.postDelayed(new Runnable() {
            public void run() {
            	if (mDefaultView != null)
            	{
    		        Animation anim = new AlphaAnimation(1.0f, 0.0f);
    		        anim.setDuration(500);
    		        anim.setFillAfter(true);
    		        mDefaultView.startAnimation(anim);
    		        mDefaultView.setVisibility(View.GONE);
            		Handler delayRemoveView = new Handler();
            		delayRemoveView.postDelayed(new Runnable() {
                        public void run() {
                		mLayout.removeView(mDefaultView);
                		mDefaultView = null;
                        }
                    }, 500);

        		// From this point onResume, onPause and onWindowFocusChanged start calling the
        		// native hooks.
        		mhasGameInitialised = true;
            	}
            }
        }, 10*1000);
		
		this.setContentView(mLayout);	
		mFacebook = new Facebook(APP_ID);
		
		/**
		 * in app purchase init
		 */
		iapInit();
	
		// Google + 
		mPlusClient = new PlusClient.Builder(this, this, this)
		.setActions("http://schemas.google.com/AddActivity", "http://schemas.google.com/BuyActivity")
		.setScopes("PLUS_LOGIN")
		.build();
		// Connecting is asynchronous: the outcome arrives through onConnected or
		// onConnectionFailed on this activity.
		mPlusClient.connect();
		// No failure is stored yet; gPlusCall uses a value only once onConnectionFailed has set
		// one, and with none it falls back to reconnecting.
		mGPlusConnectionResult = null;
		
		if (!isAppDebuggable)
		{
			try
			{
				Log.d("FIKSU", "INITIALIZED");
				// Initialised only in non-debuggable builds; an integration error is printed and
				// startup continues.
				FiksuTrackingManager.initialize(getApplication());
			}
			catch (FiksuIntegrationError e)
			{
				e.printStackTrace();
			}
		}
		
		// The one progress dialog instance, configured and returned later by onCreateDialog for
		// DIALOG_PROGRESS_KEY.
		progressDialog = new ProgressDialog(this);
		
		// Makes the hardware volume keys control the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	
		new initUI(this);
    }

	// Starts a new special offer on a Friday once three weeks have passed since the last one
	private boolean applySales()
	{	
		// The offer start is stored through the native options store as whole seconds since the
		// epoch, in an int; a value of 0 means no offer has started yet.
		int 	lastOfferDate = CC_Android.fromNative_CCOptionsGetInt("SnoopyOfferStartTime", 0);
		int 	currentTime = (int) (System.currentTimeMillis() / 1000);
		int 	offerDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		
		// 86400 seconds per day × 21 days = 1,814,400 seconds.
		final int ThreeWeeksInSecs = 86400 * 21;
		
		if( offerDay == Calendar.FRIDAY )
		{
			// Only on a Friday in the device's local calendar. Example: with lastOfferDate
			// 1,000,000, a Friday at currentTime 2,814,400 or later starts a new offer and clears
			// SnoopyOfferBought, while an earlier Friday changes nothing.
			if( currentTime >= (lastOfferDate + ThreeWeeksInSecs) || lastOfferDate == 0)
			{
				CC_Android.fromNative_CCOptionsSetInt("SnoopyOfferStartTime", currentTime);
				CC_Android.fromNative_CCOptionsSetBool("SnoopyOfferBought", false);
			}	
		}
		
		// Returns true on every path, whether or not an offer was started.
		return true;
	}
	
	/**
	 * Returns 0 when the package lookup throws NameNotFoundException.
	 */
	private int getVersionCode()
	{
		int v = 0;
		 
		try
		{
			v = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionCode;
		}
		catch ( PackageManager.NameNotFoundException e )
		{
		}
		return v;
	}
    /**
     * Runs on every start. It sets the shared statics (CONTEXT, preferences, CC_Android and the
     * device and locale info), rebuilds mThread and mHandler, creates URLManager once and applies
     * the sales rule. HiveAndroid needs the layout built in onCreate.
     */
    @Override
	protected void onStart()
	{
		super.onStart();
		mRunning = true;
		
		// Being static, this object is created once per process and keeps the layout of the first
		// activity that built it.
		if (mHiveAndroid == null && mLayout != null) {
			mHiveAndroid = new HiveAndroid(this, mLayout);			
		}
		CONTEXT = this;
		
		// A Google+ callback that arrives after a restart is forwarded to native code only once a
		// new mGPlusRequest sets this flag again.
		isNativeGPlusCall = false;


		// These statics survive activity recreation in the same process, so each is built only the
		// first time.
		if (CCsettings == null)
		{
	    	CCsettings = this.getSharedPreferences("Options", MODE_PRIVATE);
		}
		
	    if (mCC_Android == null) 
		{
			mCC_Android = new CC_Android(this);
	    	mCC_Android.getGLObj();
			
		}
	    
	    // Clears slots 0–9, which covers all six slots that mouseMoves writes.
	    for (int i=0;i<10;i++)
	    {
	    	touchVectors[i] = 0;
	    }
	    	   
	    Log.e("===DEVICE INFO===", "===DEVICE INFO===");
	    WindowManager w = getWindowManager();
	    Display d = w.getDefaultDisplay();
	    // Uses the deprecated Display getters; the raw size feeds mScreenWidth, mScreenHeight and
	    // the device type lookup below.
	    @SuppressWarnings("deprecation")
		int width = d.getWidth();	    
	    @SuppressWarnings("deprecation")
		int height = d.getHeight();
	    mScreenWidth = width;
	    mScreenHeight = height;
	    Log.e("Manufacturer", Build.MANUFACTURER);
	    Log.e("Model", Build.MODEL);
	    Log.e("ScreenWidth="+width, "ScreenHeight="+height);
	    
	    if (mDeviceType == null)
	    {
	    	mDeviceType = new DeviceType();
	    }
	    
	    DeviceType.getDeviceID();
	    mDeviceNumber = mDeviceType.getDeviceType(Build.MANUFACTURER, Build.MODEL, width, height);
	    mProductID = Build.MANUFACTURER + ":" + Build.MODEL + ":" + Build.DEVICE;

	    Log.d("Final Product ID", mProductID);
	    Configuration config = CONTEXT.getResources().getConfiguration();
	    // Country code of the current configuration locale, used as mLocaleID.
	    mLocaleID = config.locale.getCountry();
	    Log.d("Final Locale ID", mLocaleID);
	    Log.d("======END======","=====END======");
	    // Sets the JVM-wide http.agent property, then reads it back, so any HTTP client that uses
	    // that property sends this value.
	    System.setProperty("http.agent", "ZombieCafe/1.0.0");
	    mUserAgent = System.getProperty("http.agent");
	    Log.e("ANDROID USER AGENT", mUserAgent);
	    Log.e("Final ScreenWidth="+width, "Final ScreenHeight="+height);		
		// Placeholder until the first runSystemThread call replaces it.
		mMessage = new Message();
		
		// The runnable reads the mHandler field when it runs, not when it is built, so assigning
		// mHandler right after is enough as long as nothing calls runSystemThread in between.
		mThread = new Thread(new Runnable() 
		{
			@Override
			public void run()
			{
				mHandler.sendMessage(mMessage);
			}
		});

		// Handles every native request on the UI thread. Each case reads its own keys from the
		// message Bundle and super.handleMessage runs after the switch.
		mHandler = new Handler()
		{
		
			@Override
			public void handleMessage(Message msg) 
			{				
				Bundle bundle;
				switch (msg.what)
				{									
					case mEnterFacebook:
					{
						// Refreshes the connection state through URLManager before USEINTERNET and
						// CONNECTED are tested.
						mURLManager.haveInternet(CONTEXT);
						if(USEINTERNET && CONNECTED)
						{
							bundle = msg.getData();
							
							//Check for multiple log in/log out clicks
							int action = bundle.getInt("action");
							// Action 2 is a login: the first one clears mAllowLogin and goes
							// ahead, while any further login with the flag still false is dropped.
							if (action == 2) //login
							{
								if(!mAllowLogin)
								{
									Log.v("ENTERFACEBOOK", "DENIED DUE TO MULTIPLE BUTTON HITS");
									// This break leaves the whole switch, so no FacebookTask
									// starts.
									break;
								}
								else
								{
									mAllowLogin= false;
								}							}
																
							FacebookTask ft = new FacebookTask(bundle.getInt("action"), bundle.getString("option"), bundle.getString("path"));
							ft.execute();
						}
						else
						{
							// Without a connection, native code is told the Facebook step failed
							// and the user sees a toast.
							MelvinorFacebook.onFacebook(false);
							Toast.makeText(CONTEXT, "Network Error! Check your connection", Toast.LENGTH_LONG).show();
							Log.d("NOT CONNECTED", "TO THE INTERNET/SERVER");
						}						
						break;
					}
					case mReloadTextures:
					{
						ReloadTask rt = new ReloadTask();
						
						rt.execute();
						
						break;
					}
					case mMouseUp:
					{
						DeviceType.getDeviceID();
						
						bundle = msg.getData();
						
						// The task gets the bundle's x and y and a 0 for its third argument.
						MouseTask mt = new MouseTask(bundle.getFloat("x"), bundle.getFloat("y"), 0);
						
						mt.execute();						
						break;
					}

					case mProgressBar:
					{						
						bundle = msg.getData();
						// Data 1 shows the progress dialog, 0 hides it, and any other value is
						// only logged.
						ProgressBar(bundle.getInt("data"));
						break;
					}
					case mPurchaseItem:
					{						
						bundle = msg.getData();
						
						if (mIsIapEnabled)
						{
							// INDEX picks the product id from IAPConstants.IAP_ITEM_IDS; the same
							// index comes back from the consume listener when the purchase
							// completes.
							mPurchaseIndex = bundle.getInt("INDEX");

							// Launch the purchase flow.
							// We will be notified of completion via mPurchaseFinishedListener
							if ((!mHelper.mAsyncInProgress) && (mPurchaseFinishedListener != null))
							{
								// The result comes back through onActivityResult, where
								// mHelper.handleActivityResult takes it before the other request
								// codes are checked.
								mHelper.launchPurchaseFlow(SnoopysStreetFairActivity.this, IAPConstants.IAP_ITEM_IDS[mPurchaseIndex], 0, mPurchaseFinishedListener);
							}
							else
							{
								Toast.makeText(SnoopysStreetFairActivity.this, "Purchase failed, a purchase is already in progress.", Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(SnoopysStreetFairActivity.this, "In app purchasing is not enabled on this device, please log in to Google Play and try again.", Toast.LENGTH_LONG).show();
							// Native code hears of the failure at once, with index -1.
							isIAPSuccess(false, -1);
						}
						break;
					}
					case mCheckConsumption:
					{						
						try
						{
							// Query the inventory.
							// We will be notified of completion via mGotInventoryListener
							if ((mHelper != null) && (!mHelper.mAsyncInProgress) && (mGotInventoryListener != null))
							{
								mHelper.queryInventoryAsync(mGotInventoryListener);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					}
					
					case mreferralCode:
					{
						// Shows the referral code text box through dialogHandler's code 3.
						dialogHandler.sendEmptyMessage(DIALOG_SHOW_TEXT_BOX);
						break;
					}
					case mCallNativeOnResume:

						// The native resume hook runs only once the splash phase is over.
						if( mhasGameInitialised )
							handleOnResume();
						break;
						
					case mShowAlertDialog:
					{
						bundle = msg.getData();
						showAlertDialog(bundle.getString("title"), bundle.getString("message"));
						break;
					}

					case mLaunchGallery:

						Intent i = new Intent(CONTEXT, GalleryActivity.class);
						bundle = msg.getData();
						// The whole message bundle is passed on to GalleryActivity as extras.
						i.putExtras(bundle);
						startActivity(i);

						break;
						
					case mShowHelpPage:

						Intent startWebViewIntent = new Intent(CONTEXT, WebViewActivity.class);
						startActivity(startWebViewIntent);
						
						break;

					case mLaunchCardsGallery:

						Intent startCardsGalleryIntent = new Intent(CONTEXT, EmailGalleryActivity.class);
						startActivity(startCardsGalleryIntent);
						
						break;
					case mEndSplash:

						// Does the same 500 ms fade and removal as the 10-second timer, then
						// queries the inventory so that purchases left unconsumed are credited
						// now. If the splash is already gone, only the flag below changes.
						if (mDefaultView != null)
						{	
			        		Animation anim = new AlphaAnimation(1.0f, 0.0f);
			        		anim.setDuration(500);
			        		anim.setFillAfter(true);
			        		mDefaultView.startAnimation(anim);
			        		mDefaultView.setVisibility(View.GONE);
				        	Handler RemoveSplash = new Handler();
				        	RemoveSplash.postDelayed(new Runnable() {
                                public void run() {
				        	mLayout.removeView(mDefaultView);
				        	mDefaultView = null;
                                }
				        	     }, 500);
				        	try
				    		{
				    			if ((mHelper != null) && (!mHelper.mAsyncInProgress) && (mGotInventoryListener != null))
				    			{
				    				mHelper.queryInventoryAsync(mGotInventoryListener);
				    			}
				    		}
				    		catch (Exception e)
				    		{
				    			e.printStackTrace();
				    		}
						}
					   	// Set even when the splash was already removed, so the native hooks are
					   	// enabled from here on.
					   	mhasGameInitialised = true;
						break;

					case mNewRequest:
						bundle = msg.getData();
						// Builds a NewRequestTask from the url, query and callback in the bundle;
						// the post case below also passes the byte array under "data".
						NewRequestTask nt = new NewRequestTask(bundle.getString("url"), bundle.getString("query"), bundle.getInt("callback"));
						nt.execute();
						break;
					case mNewRequestPost:
						bundle = msg.getData();
						NewRequestTask nt2 = new NewRequestTask(bundle.getString("url"), bundle.getString("query"), bundle.getByteArray("data"), bundle.getInt("callback"));
						nt2.execute();
						break;
					
					case mLaunchURL:
						// Opens the url in a browsable ACTION_VIEW activity only while CONNECTED;
						// otherwise the request is dropped without any message.
						if (CONNECTED)
						{
							Intent switchURL = new Intent();
							switchURL.setAction(Intent.ACTION_VIEW);
							switchURL.addCategory(Intent.CATEGORY_BROWSABLE);
				
							bundle = msg.getData();						
							switchURL.setData(Uri.parse(bundle.getString("url")));
							startActivity(switchURL);

						}
						break;
							
					case mCCOptionsSetString:
						bundle = msg.getData();			
						// String, int and boolean options are written by AsyncTasks, while the
						// long case below writes and commits directly on the UI thread.
						SharedPrefsTaskString sp = new SharedPrefsTaskString(bundle.getString("key"), bundle.getString("data"));
						sp.execute();
						break;
					
					case mCCOptionsSetInt:
						bundle = msg.getData();					
						SharedPrefsTaskInt spi = new SharedPrefsTaskInt(bundle.getString("key"), bundle.getInt("data"));
						spi.execute();
						break;		
							
					case mCCOptionsSetLong:
						SharedPreferences.Editor prefEditor = CCsettings.edit();
						bundle = msg.getData();
						prefEditor.putLong(bundle.getString("key"), bundle.getLong("data"));
						prefEditor.commit();
						break;				
						
					case mCCOptionsSetBoolean:
						bundle = msg.getData();
						SharedPrefsTaskBool spb = new SharedPrefsTaskBool(bundle.getString("key"), bundle.getBoolean("data"));
						spb.execute();
						break;

					case mDisplayDialog:					
						bundle = msg.getData();			
						// Type 2 and type 3 produce the dialogs described in ShowAlertBox; for
						// type 2 the title and button texts are ignored.
						ShowAlertBox (bundle.getInt("type"), bundle.getString("title"), bundle.getString("message"), bundle.getString("button1"), bundle.getString("button2"));
						break;

					//Google + 	
					case mGPlusRequest: 
						bundle = msg.getData();	
						// Marks the request as native so that the Google+ callbacks report back;
						// call code 1 is a login and 2 loads friends.
						isNativeGPlusCall = true; // the request comes from native code
						gPlusCall(bundle.getInt("callcode"));
						
						break;
					
					default:
						// Reached by any message number without a case above.
						Toast.makeText(SnoopysStreetFairActivity.this, "BAD MESSAGE RECEIVED BY HANDLER", Toast.LENGTH_LONG).show();
						break;
				}
				super.handleMessage(msg);
			}
		};

		

		if (mURLManager == null)
			mURLManager = new URLManager(CONTEXT);
		
		// Checked on every start, so an app opened on a Friday after the 21-day gap begins a new
		// offer.
		applySales();
	}
    
	/**
	 * Resumes the GL view and, once initialised, the native game. The first resume with focus
	 * creates the SoundManager and loads sounds in a SoundTask unless CC_Android.NO_EFFECT is set;
	 * later resumes restore full volume, and each resume with focus restarts the music.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// Activity is displayed, so call game resume code
		mGLView.onResume();
		if (mhasGameInitialised)
			handleOnResume();
		
		mURLManager.haveInternet(CONTEXT);
		
		mURLManager.GetHttpConnection();
		// mgameHasFocus starts true, so the first resume after launch loads sounds even before any
		// focus event.
		if (mgameHasFocus)
		{
			if (mSoundManager == null)
			{
				mSoundManager = new SoundManager();
				
				if (!CC_Android.NO_EFFECT)
				{
					SoundTask st = new SoundTask();
					st.execute();
				}
			}
			else
			{
				mSoundManager.setVolume(1.0f);	
			}
			
			
			SoundManager.resumeMusic();
		}
	}
	
	/**
	 * Pauses music, mutes effects and pauses the GL view. If the game is initialised and native
	 * handleOnPause returns true, the whole process is ended through forceGameExit(true).
	 */
	@Override
	protected void onPause()
	{
		boolean isDead = false;
		super.onPause();
		SoundManager.pauseMusic();
		// Activity is not displayed, so call game pause code
		
		if (mSoundManager != null)
		{
			mSoundManager.setVolume(0);
		}
		
		mGLView.onPause();
		
	
		if ( mhasGameInitialised )
		{
			isDead = handleOnPause();
			if(isDead )
				forceGameExit(true);
		}
	}

	/**
	 * Clears mRunning; everything else stays allocated until onDestroy.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		
		mRunning = false;
	}

	/**
	 * Releases the billing helper, which is static and set to null for the whole process, and
	 * disconnects Google+ if connected.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		Log.d(TAG, "Destroying helper.");
	      if (mHelper != null)
	      {
	         mHelper.dispose();
	      }
	      mHelper = null;
	      
	      if (mPlusClient != null && mPlusClient.isConnected()) 
	      {
	          mPlusClient.disconnect();
	      }
	}
	
	/**
	 * HiveAndroid gets the back press first; only if it declines and native handleBackButton
	 * returns true does the exit dialog appear. ShowAlertBox type 3 uses only the two button texts
	 * and sets its own title and message.
	 */
	@Override
	public void onBackPressed() {
		if (!HiveAndroid.onBackPressed())
		{
			if (handleBackButton())
				ShowAlertBox(3, "Exit The Game", "Do you want to Exit?", "Yes", "No");
		}
	}
	
	/**
	 * Last focus state seen; onResume checks it before touching sound.
	 */
	public boolean mgameHasFocus = true;
	/**
	 * Gaining focus restores volume and restarts the music; losing focus changes no sound here,
	 * since onPause mutes it. Native code hears the change only once the game is initialised.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{		
		super.onWindowFocusChanged(hasFocus);
		
		mgameHasFocus = hasFocus;
		
		if (mgameHasFocus)
		{
			
			if ( mSoundManager != null )
			{
				mSoundManager.setVolume(1.0f);
			}
			
			SoundManager.resumeMusic();
		}
		
		if (mhasGameInitialised)
			handleWindowFocusChanged(hasFocus);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // finish does not return from this method, so the code below still runs for the same
       // result.
       if (requestCode == SnoopyApplication.REQUEST_CODE_DOWNLOADACTIVITY) {
    	   //Ready to proceed
			if (resultCode != Activity.RESULT_OK) {
				
				finish();
				
			}  
    	   
	     }
		

    	// Pass on the activity result to the helper for handling
    	if (mIsIapEnabled)
	    {
	    	// handleActivityResult returns false for results that are not its own, so only then
	    	// are the referral and Google+ request codes handled here.
	    	if (!mHelper.handleActivityResult(requestCode, resultCode, data))
		    {
		    	if ( requestCode == SnoopyApplication.REFERALACTIVITY_REQUESTCODE )
		    	{
		    	    if (resultCode == Activity.RESULT_OK) 
		    	    {	    		
		    	       // The REFERRAL_STRING extra is handed unchanged to native referralCode.
		    	       String _refCode = data.getStringExtra("REFERRAL_STRING");	       
		    	       referralCode(_refCode);
		    	    }
		    	}
		    	else if  ( requestCode == SnoopyApplication.REQUEST_CODE_RESOLVE_ERR )
		    	{
		    	//Google +
		    		if ( resultCode == RESULT_OK )
		            {		       
						// The user has resolved the Google+ error, so the stored failure is
						// dropped and a new connection starts; its result arrives in onConnected
						// or onConnectionFailed.
						mGPlusConnectionResult = null;
						mPlusClient.connect();
						}
		    		else if  ( resultCode == RESULT_CANCELED )
		    		{		    			
		    			Log.d(TAG, "onActivityResult: REQ CODE:"+requestCode+" RESULT: "+resultCode);
		    			if(isNativeGPlusCall == true )
		    			{
		    				// The cancelled login is only reported when native code started the
		    				// request.
		    				gPlusCallBackLoggedIn(1, GPlusResult.LOGIN_CANCELLED, "", "");
		    			}
		    		}
		    	}
		    }
		    else
		    {
		    	Log.d(TAG, "onActivityResult handled by IABUtil");
		    }
	    }
	    else
	    {
	    	// With IAP disabled mHelper is never asked, and both codes are handled the same way
	    	// as in the branch above.
	    	if (requestCode == SnoopyApplication.REFERALACTIVITY_REQUESTCODE)
	    	{
	    	    if (resultCode == Activity.RESULT_OK) {
	    	       String _refCode = data.getStringExtra("REFERRAL_STRING");
	    	       referralCode(_refCode);
	    	    }  	
	    	}
	    	else if (requestCode == SnoopyApplication.REQUEST_CODE_RESOLVE_ERR)
	    	{
	    		if ( resultCode == RESULT_OK )
	            {		       
					mGPlusConnectionResult = null;
					mPlusClient.connect();
				}
	    		else if  ( resultCode == RESULT_CANCELED )
	    		{		    			
	    			Log.d(TAG, "onActivityResult: REQ CODE:"+requestCode+" RESULT: "+resultCode);
	    			if(isNativeGPlusCall == true )
	    			{
	    				gPlusCallBackLoggedIn(1, GPlusResult.LOGIN_CANCELLED, "", "");
	    			}
	    		}
	    	}
	    }

    	// The superclass sees every result after the handling above.
    	super.onActivityResult(requestCode, resultCode, data);  
    }
    
	/**
	 * Cancels only the most recent dialog built by ShowAlertBox, since each call replaces mAlert.
	 */
	public static void CancelAlert()
	{
		if (mAlert != null)
			mAlert.cancel();
	}

    
    /**
     * Created with the activity on the main thread, so dialogs are shown and dismissed on the UI
     * thread even when ProgressBar is called from a background task. Codes other than 0–3 are
     * ignored.
     */
    public final Handler dialogHandler = new Handler()
    {
          @Override
          public void handleMessage(Message m) 
          {
       	  if (m.what==1)
       	  {
       		Log.d("SnoopyFairActvity", "Message received 1");
       		SnoopysStreetFairActivity.this.showDialog(DIALOG_PROGRESS_KEY);
       	  }
       	  else if (m.what==0)
       	  {
       		Log.d("SnoopyFairActvity", "Message received 0");
       		 SnoopysStreetFairActivity.this.dismissDialog(DIALOG_PROGRESS_KEY);
      	  }

            else if (m.what==2)
            {
       	 	SnoopysStreetFairActivity.this.showDialog(DIALOG_SHOW_ALERT);
   	  	}
          else if(m.what==3)
          {
        	  SnoopysStreetFairActivity.this.showDialog(DIALOG_SHOW_TEXT_BOX);
          }
        }
    };
    
    /**
     * The framework calls this once per id and then reuses the dialog, so title and message are
     * read from alertTitle and alertMessage only on first creation; later texts reach the dialog
     * because showAlertDialog updates alertDialog itself.
     */
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        switch (id) {
        case DIALOG_SHOW_ALERT:
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setMessage(alertMessage)
        	.setTitle(alertTitle)
        	.setCancelable(true)
        	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int id) {
        			dialog.dismiss();
        		}
        	});
        	alertDialog = builder.create();
        	return alertDialog;
        case DIALOG_PROGRESS_KEY:
            // Reuses the progress dialog built in onCreate; it cannot be cancelled by the user, so
            // only a code-0 message removes it.
            progressDialog.setMessage("Loading, please wait.");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            return progressDialog;
        case DIALOG_SHOW_TEXT_BOX:
        	 // Checks each inserted chunk as a whole: returning "" discards the entire insertion
        	 // and null accepts it. Pasting "AB-12" is kept, while "AB 12" is dropped completely
        	 // because the space is not allowed.
        	 InputFilter alphaNumericFilter = new InputFilter() {

        		    String acceptedInput = "1234567890" + "qwertyuiopasdfghjklzxcvbnm" + "QWERTYUIOPASDFGHJKLZXCVBNM" + "-";

        		    @Override
        		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        		        for (int i = start; i < end; i++)
        		        {
        		        	if (!acceptedInput.contains(String.valueOf(source.charAt(i))))        		        	
        		        	return "";
        		        }
        		        return null;
        		    }
        		};
        		
        	AlertDialog.Builder TBbuilder = new AlertDialog.Builder(this);
        	
        	final EditText input = new EditText(this);
        	input.setFilters(new InputFilter[] 
        	{ alphaNumericFilter });
        	
    		TBbuilder.setMessage("Please enter a friends referral code.")
	       .setTitle("Referral code")
       	   .setCancelable(true)
       	   .setView(input)       	
       	   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		       public void onClick(DialogInterface dialog, int id) {	
    		    	   String refCode = input.getText().toString();
    		    	   // Whatever passed the filter is sent to native referralCode, including an
    		    	   // empty string when nothing was typed.
    		    	   referralCode(refCode);
    		           dialog.dismiss();
    		       }
    		   });
       	
    		TBbuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
  		       public void onClick(DialogInterface dialog, int id) {
  		           dialog.dismiss();
  		       }
  		   });
    		textDialog = TBbuilder.create();
    		return textDialog;
        default:
            return null;
        }
    }
    
    /**
     * Only queues a message for dialogHandler, so it works the same from the UI thread and from
     * ProgressBarTask's background thread; code 0 is sent only when the progress dialog exists.
     */
    public void ProgressBar(int what)
    {	
       switch (what)
       {
        case 0:
        	Log.d("Progress Bar","OFF!");
        	if (progressDialog != null)
        		dialogHandler.sendEmptyMessage(0);
       		break;
       	case 1:
       		Log.d("Progress Bar","ON!!");
       		dialogHandler.sendEmptyMessage(1);
       		break;
       	default:
       		Log.d("Progress Bar","BAD VALUE");
       		break;
       	}          	
    }
    /**
     * Saves title and message for the first creation of the alert, updates an alert that already
     * exists, then asks dialogHandler to show it with code 2.
     */
    public void showAlertDialog(String title, String message)
    {
    	alertTitle = title;
    	alertMessage = message;
    	if (alertDialog != null)
    	{
    		alertDialog.setTitle(title);
    		alertDialog.setMessage(message);
    	}
    	this.dialogHandler.sendEmptyMessage(2);
    }
    
 	//NATIVE METHODS        
 	public static native void isIAPSuccess(boolean success, int index);
 	public static native void referralCode(String refCode);
 	public static native void mouseMove(float[] x, int numTouches, int tick);
 	public static native void mouseDown(float x, float y, int inputDevice, int tick);
 	public static native void mouseUp(float x, float y, int inputDevice, int tick);
 
 	/**
 	 * Native lifecycle hooks: a true result from handleOnPause makes onPause end the process, and
 	 * a true result from handleBackButton opens the exit dialog.
 	 */
 	public static native void handleOnResume();
 	public static native boolean handleOnPause();
 	public static native boolean handleBackButton();
 	public static native void handleExit();
 	public static native void handleWindowFocusChanged(boolean hasFocus);

    /**
     * With abort true, the native handleExit runs first, then the activity finishes and the
     * process is killed; with false the activity only finishes and the process keeps running.
     */
    void forceGameExit(boolean abort)
	{			
	 	if(abort)
	 	{
	 		Log.e("FORCEGAME EXIT", "Kill the whole game");
	 		// Call native shutdown, then kill the process
	 		handleExit();
	 		this.finish();
	 		System.runFinalizersOnExit(true);
	 		android.os.Process.killProcess(android.os.Process.myPid()); 
	 		System.exit(0);
	 	}
	 	else
	 	{
	 		Log.e("FORCEGAME EXIT", "Keep running...");
	 		this.finish();
	 	}
	} 
    
    /**
     * A null stream is skipped, and an IOException from close is swallowed.
     */
    private static void closeStream(Closeable stream)
    {
       if (stream != null)
       {
           try
           {
               stream.close();
           }
           catch (IOException e)
           {
               // Ignore
           }
       }
    }
    
    /**
     * Result codes passed as the second argument of gPlusCallBackLoggedIn and gPlusFriendInfo.
     */
    public class GPlusResult
    {
    	public static final int INTERNAL_ERROR = 0;
    	public static final int LOGIN_SUCCESS = 1;
    	public static final int LOGIN_CANCELLED = 2;
    	public static final int LOGIN_FAILED = 3;
    	public static final int LOAD_PEOPLE_SUCCESS = 4;
    	public static final int LOAD_PEOPLE_FAILED = 5;
    }
    
    /**
     * Reads assets/EULA from the expansion file line by line, ending each line with '\n'; any
     * IOException returns an empty string, and the reader is closed on every path.
     */
    private static CharSequence readEula(Activity activity)
    {
       BufferedReader in = null;
       try
       {
           in = new BufferedReader(new InputStreamReader(SnoopyApplication.expansionFile.getInputStream("assets/EULA")));
           String line;
           StringBuilder buffer = new StringBuilder();
           while ((line = in.readLine()) != null)
           {
               buffer.append(line).append('\n');
           }
           return buffer;
       }
       catch (IOException e)
       {
           return "";
       }
       finally
       {
    	  if(in != null)
          closeStream(in);
       }
    }

    /**
     * Builds and shows a new dialog on each call and keeps it in mAlert. Type 2 ignores every text
     * argument and uses mWarning; type 3 uses only the two button texts; any other type shows a
     * dialog with no text or buttons.
     */
    public void ShowAlertBox(int dialogType, String Title, String Message, String ButtonText1, String ButtonText2)
    {
    	mBuilder = new AlertDialog.Builder( this );
       
    	mBuilder.setCancelable(true);
    	
    	mDialogType = dialogType;

    	mBuilder.setInverseBackgroundForced(true);
        /* DialogType 2 = Warning message for IAP
         * DialogType 3 = Exit confirmation
         */
  	    switch( mDialogType )
    	{
    		case 2: // IAP warning
    		{
    		 	mBuilder.setMessage(mWarning);
    		 	mBuilder.setPositiveButton("OK",  new DialogInterface.OnClickListener()
    			        {
    			            @Override
    			            public void onClick(DialogInterface dialog, int which)
    			            {	
      			            dialog.dismiss();
    			            }
    			        });
    	
    		 	break;
    		}
    		case 3: // Exit Confirmation
    		{
    		 	mBuilder.setTitle("Exit Game");
    		 	mBuilder.setMessage("Do you really want to quit the game?");			 		
    		 	mBuilder.setPositiveButton(ButtonText1,  new DialogInterface.OnClickListener()
    			        {
    			            @Override
    			            public void onClick(DialogInterface dialog, int which)
    			            {	
     			            	dialog.dismiss();
     			            	// Google+ is disconnected before the process is killed.
     			            	if (mPlusClient != null && mPlusClient.isConnected()) 
    			    		    {
    			    		        mPlusClient.disconnect();
    			    		    }
    			            	forceGameExit(true);
    			            }
    			        });
    		 	mBuilder.setNegativeButton(ButtonText2,  new DialogInterface.OnClickListener()
			        {
			            @Override
			            public void onClick(DialogInterface dialog, int which)
			            {	
  			            dialog.dismiss();
			            }
			        });
    		 
    		 	break;
    		}
    	
    	}
    		// create alert dialog
    		mAlert = mBuilder.create();	
    		
    		// show alert dialog
    		
    		mAlert.show();
    		
    	
    }  

    /**
     * Returns the GL object that MelvinorRenderer keeps in its static field.
     */
    public GL10 getGlObj()
	{
		return MelvinorRenderer.glObj;
	}
    
    public static Context getContext()
    {
		return CONTEXT;
    }

	/**
	 * Entry point for native requests; it needs mThread and mHandler from onStart, and the handler
	 * acts on the message later, on the UI thread.
	 */
	public static synchronized void runSystemThread(int msgnum, Bundle bdl)
	{ 
		// Each call replaces the shared message before the runnable reads it; callers on other
		// threads wait their turn, so each message is sent once.
		mMessage = new Message();
		mMessage.what = msgnum;
		mMessage.setData(bdl);
		mThread.run();
	}
	
	/**
	 * True only when URLManager reports internet access and mLoggedIn is set; with no connection
	 * it returns false whatever mLoggedIn holds.
	 */
	public boolean IsLoggedIn()
	{
		boolean loggedIn = false;
		if(!mURLManager.haveInternet(CONTEXT))
		{
			Log.d("IsLoggedIn", "NO! User does not have internet");
		}
		else
		{
			if (mLoggedIn)
				loggedIn = true;
		}
		return loggedIn;
	}
	
	/**
	 * Loads every effect into the SoundManager under the ids 0–189 that native code plays by
	 * number; some files sit under more than one id, e.g. button_tap under 0–3, pop4 under 4 and
	 * 11, fire_hydrant under 153 and 165. mSoundManager must already exist.
	 */
	public static void addSounds()
	{
			mSoundManager.addSound(0, 	R.raw.button_tap);			//Generic tap - used by CCLabel
			mSoundManager.addSound(1, 	R.raw.button_tap);
			mSoundManager.addSound(2, 	R.raw.button_tap);
			mSoundManager.addSound(3, 	R.raw.button_tap);
			mSoundManager.addSound(4, 	R.raw.pop4);
			mSoundManager.addSound(5, 	R.raw.squish);
			mSoundManager.addSound(6, 	R.raw.swipe);
			mSoundManager.addSound(7, 	R.raw.complete_yay);
			mSoundManager.addSound(8, 	R.raw.failed_aww_man);
			mSoundManager.addSound(9, 	R.raw.marshmallow_roasted);
			mSoundManager.addSound(10, R.raw.marshmallow_burned);
			mSoundManager.addSound(11, R.raw.pop4);
			mSoundManager.addSound(12, R.raw.coin_collection);
			mSoundManager.addSound(13, R.raw.level_up_screen);
			mSoundManager.addSound(14, R.raw.star_collection);
			mSoundManager.addSound(15, R.raw.background_street_loop);

			mSoundManager.addSound(16, R.raw.phone_ringing);			
			mSoundManager.addSound(17, R.raw.lemon_twist);
			mSoundManager.addSound(18, R.raw.juice_flow);
			mSoundManager.addSound(19, R.raw.juice_splash);
			
			mSoundManager.addSound(20, R.raw.wasp_approach);
			mSoundManager.addSound(21, R.raw.wasp_land);
			mSoundManager.addSound(22, R.raw.swat);
			
			mSoundManager.addSound(23, R.raw.bonus_collection);
			mSoundManager.addSound(24, R.raw.complete_collection);
			mSoundManager.addSound(25, R.raw.collection_award);
			
			mSoundManager.addSound(26, R.raw.placement);
			
			mSoundManager.addSound(27, R.raw.cb_quote_1);
			mSoundManager.addSound(28, R.raw.cb_quote_2);
			mSoundManager.addSound(29, R.raw.cb_quote_3);
			mSoundManager.addSound(30, R.raw.cb_quote_4);
			mSoundManager.addSound(31, R.raw.cb_quote_5);
			mSoundManager.addSound(32, R.raw.cb_quote_6);
			mSoundManager.addSound(33, R.raw.cb_quote_7);
			mSoundManager.addSound(34, R.raw.cb_quote_8);
			mSoundManager.addSound(35, R.raw.cb_quote_9);
			mSoundManager.addSound(36, R.raw.cb_quote_10);
			mSoundManager.addSound(37, R.raw.cb_quote_11);
			mSoundManager.addSound(38, R.raw.cb_quote_12);
			
			//Sally
			mSoundManager.addSound(39, R.raw.sally_placed);
			mSoundManager.addSound(40, R.raw.sally_cb);
			
			//Re-Run
			mSoundManager.addSound(41, R.raw.rerun_placed);
			mSoundManager.addSound(42, R.raw.rerun_cb);	
			
			//Linus
			mSoundManager.addSound(43, R.raw.linus_placed);
			mSoundManager.addSound(44, R.raw.linus_cb);	
			
			//Lucy
			mSoundManager.addSound(45, R.raw.lucy_placed);
			mSoundManager.addSound(46, R.raw.lucy_cb);				
			
			//Violet
			mSoundManager.addSound(47, R.raw.violet_placed);
			mSoundManager.addSound(48, R.raw.violet_cb);
			
			//Freida
			mSoundManager.addSound(49, R.raw.freida_placed);
			mSoundManager.addSound(50, R.raw.freida_cb);
			
			//Thibault
			mSoundManager.addSound(51, R.raw.thibault_placed);
			mSoundManager.addSound(52, R.raw.thibault_cb);
			
			//Schroeder
			mSoundManager.addSound(53, R.raw.schroeder_placed);
			mSoundManager.addSound(54, R.raw.schroeder_cb);
			
			//Franklin
			mSoundManager.addSound(55, R.raw.franklin_placed);
			mSoundManager.addSound(56, R.raw.franklin_cb);	
			
			//Pig Pen
			mSoundManager.addSound(57, R.raw.pigpen_placed);
			mSoundManager.addSound(58, R.raw.pigpen_cb);
			
			//Marcie
			mSoundManager.addSound(59, R.raw.marcie_placed);
			mSoundManager.addSound(60, R.raw.marcie_cb);
			
			//Emily
			mSoundManager.addSound(61, R.raw.emily_placed);
			mSoundManager.addSound(62, R.raw.emily_cb);
			
			//Lydia
			mSoundManager.addSound(63, R.raw.lydia_placed);
			mSoundManager.addSound(64, R.raw.lydia_cb);
			
			//Eudora
			mSoundManager.addSound(65, R.raw.eudora_placed);
			mSoundManager.addSound(66, R.raw.eudora_cb);
			
			//Royanne
			mSoundManager.addSound(67, R.raw.royanne_placed);
			mSoundManager.addSound(68, R.raw.royanne_cb);
			
			//Woodstock
			mSoundManager.addSound(69, R.raw.woodstock_placed);
			mSoundManager.addSound(70, R.raw.woodstock_cb);
			
			//Patty
			mSoundManager.addSound(71, R.raw.patty_placed);
			mSoundManager.addSound(72, R.raw.patty_cb);
			
			//Shermy
			mSoundManager.addSound(73, R.raw.shermy_placed);
			mSoundManager.addSound(74, R.raw.shermy_cb);
			
			mSoundManager.addSound(75, R.raw.cb_hi);
			mSoundManager.addSound(76, R.raw.cb_hey);
			mSoundManager.addSound(77, R.raw.cb_hello_there_1);
			

			//COMMON VISITOR AUDIO
			mSoundManager.addSound(78, R.raw.visitor_female_old_good_job);
			mSoundManager.addSound(79, R.raw.visitor_female_old_sweet);
			mSoundManager.addSound(80, R.raw.visitor_female_old_hey_1);
			mSoundManager.addSound(81, R.raw.visitor_female_old_hey_2);
			mSoundManager.addSound(82, R.raw.visitor_female_young_hello_1);
			mSoundManager.addSound(83, R.raw.visitor_female_young_hello_2);
			mSoundManager.addSound(84, R.raw.visitor_female_young_hello_3);
			mSoundManager.addSound(85, R.raw.visitor_female_young_hey);
			mSoundManager.addSound(86, R.raw.visitor_male_1_hi_1);
			mSoundManager.addSound(87, R.raw.visitor_male_1_hey_1);
			mSoundManager.addSound(88, R.raw.visitor_male_1_knock_it_off_1);
			mSoundManager.addSound(89, R.raw.visitor_male_1_quit_it);
			mSoundManager.addSound(90, R.raw.visitor_male_2_hi);
			mSoundManager.addSound(91, R.raw.visitor_male_2_hey);
			mSoundManager.addSound(92, R.raw.visitor_male_2_knock_it_off);
			mSoundManager.addSound(93, R.raw.visitor_male_2_quit_it);
			
			//Snoopy
			mSoundManager.addSound(94, R.raw.snoopy_bleah);
			mSoundManager.addSound(95, R.raw.snoopy_raspberry);
			mSoundManager.addSound(96, R.raw.snoopy_kiss);
			mSoundManager.addSound(97, R.raw.snoop_laugh);
			mSoundManager.addSound(98, R.raw.snoopy_rant);
			mSoundManager.addSound(99, R.raw.snoopy_howl);
			mSoundManager.addSound(100, R.raw.snoopy_snore);
			
			//Phone calls
			mSoundManager.addSound(101, R.raw.pp_call_1);
			mSoundManager.addSound(102, R.raw.pp_call_2);
			mSoundManager.addSound(103, R.raw.hang_up);
			
			mSoundManager.addSound(104, R.raw.leaves);
			mSoundManager.addSound(105, R.raw.marshmallows);
			mSoundManager.addSound(106, R.raw.painting);
			
			mSoundManager.addSound(107, R.raw.snoopy_rant_short);
			mSoundManager.addSound(108, R.raw.coin_toss);
			mSoundManager.addSound(109, R.raw.cb_good_grief_quick);
			mSoundManager.addSound(110, R.raw.cb_good_job);
			mSoundManager.addSound(111, R.raw.pre_level_up);
			mSoundManager.addSound(112, R.raw.snoopy_wave);
			
			mSoundManager.addSound(113, R.raw.kite_tree);
			mSoundManager.addSound(114, R.raw.trampoline_2);
			mSoundManager.addSound(115, R.raw.see_saw);
			mSoundManager.addSound(116, R.raw.bird_table);
			mSoundManager.addSound(117, R.raw.beehive);
			mSoundManager.addSound(118, R.raw.basket_ball);
			mSoundManager.addSound(119, R.raw.swing);
			mSoundManager.addSound(120, R.raw.fountain);
			mSoundManager.addSound(121, R.raw.scarecrow);
			mSoundManager.addSound(122, R.raw.windmill);
			mSoundManager.addSound(123, R.raw.steel_trash);
			mSoundManager.addSound(124, R.raw.garden_trash);
			mSoundManager.addSound(125, R.raw.slide);
			mSoundManager.addSound(126, R.raw.kiddie_pool);
			mSoundManager.addSound(127, R.raw.snoopy_dance);
			
			mSoundManager.addSound(128, R.raw.drum_roll);
			mSoundManager.addSound(129, R.raw.snoopy_ha_ha);
			
			mSoundManager.addSound(130, R.raw.paint);
			mSoundManager.addSound(131, R.raw.marshmallows_collect);
			mSoundManager.addSound(132, R.raw.leaves_jumped);
			
			mSoundManager.addSound(133, R.raw.no_mail);
			mSoundManager.addSound(134, R.raw.cb_i_got_a_letter);
			
			mSoundManager.addSound(135, R.raw.sell_item);
			mSoundManager.addSound(136, R.raw.store_item);
			mSoundManager.addSound(137, R.raw.upgrade);
			
			mSoundManager.addSound(138, R.raw.tick_objective);
			
			mSoundManager.addSound(139, R.raw.doghousetap);

			//Seasonal Hazards
			mSoundManager.addSound(140, R.raw.wasp_nest);
			mSoundManager.addSound(141, R.raw.wasp_nest_cleared);
			mSoundManager.addSound(142, R.raw.fallen_tree);
			mSoundManager.addSound(143, R.raw.fallen_log_cleared);
			
			mSoundManager.addSound(144, R.raw.background_street_loop2);
			
			mSoundManager.addSound(145, R.raw.snowball_throw);
			mSoundManager.addSound(146, R.raw.snowball_hit);
			
			mSoundManager.addSound(147, R.raw.sack_tap);
			mSoundManager.addSound(148, R.raw.handbell);
			mSoundManager.addSound(149, R.raw.santa_dress);
			
			mSoundManager.addSound(150, R.raw.build);
			mSoundManager.addSound(151, R.raw.decorate);
			mSoundManager.addSound(152, R.raw.store_deco);
			mSoundManager.addSound(153, R.raw.fire_hydrant);
			//Love test
			mSoundManager.addSound(154, R.raw.lovetest_1);
			mSoundManager.addSound(155, R.raw.lovetest_2);
			mSoundManager.addSound(156, R.raw.lovetest_3);
			mSoundManager.addSound(157, R.raw.lovetest_4);
			mSoundManager.addSound(158, R.raw.lovetest_5);
			mSoundManager.addSound(159, R.raw.lovetest_bleep);
			
			mSoundManager.addSound(160, R.raw.loved_up);
			mSoundManager.addSound(161, R.raw.love_tree_tapped);
			mSoundManager.addSound(162, R.raw.love_tree_cb);
			mSoundManager.addSound(163, R.raw.snoopy_dance_laugh);
			mSoundManager.addSound(164, R.raw.watermill);
			mSoundManager.addSound(165, R.raw.fire_hydrant);
			mSoundManager.addSound(166, R.raw.woodstock_therapy);
			
			mSoundManager.addSound(167, R.raw.joe_richkid_placed);
			mSoundManager.addSound(168, R.raw.joe_richkid_cb);
			mSoundManager.addSound(169, R.raw.lila_placed);
			mSoundManager.addSound(170, R.raw.lila_cb);
			//Magician
			mSoundManager.addSound(171, R.raw.magician_hey_presto);
			mSoundManager.addSound(172, R.raw.magician_abracadabra);
			mSoundManager.addSound(173, R.raw.salesboy);
			mSoundManager.addSound(174, R.raw.peggy_jean_brownie_charles);
			
			mSoundManager.addSound(175, R.raw.water_feature);
			mSoundManager.addSound(176, R.raw.basket_tapped);

			//Maynard Placed / CB
			mSoundManager.addSound(177, R.raw.maynard_placed);
			mSoundManager.addSound(178, R.raw.maynard_cb);

			//Ethan Placed / CB
			mSoundManager.addSound(179, R.raw.ethan_placed);
			mSoundManager.addSound(180, R.raw.ethan_cb);
			
			mSoundManager.addSound(181, R.raw.egg_spread);
			mSoundManager.addSound(182, R.raw.bounce_boing_60);
			mSoundManager.addSound(183, R.raw.bunny_bounce);
			mSoundManager.addSound(184, R.raw.halfpipe);
			mSoundManager.addSound(185, R.raw.tree_watering_can);
			mSoundManager.addSound(186, R.raw.bird_treehouse);
			mSoundManager.addSound(187, R.raw.stilt_walker);
			mSoundManager.addSound(188, R.raw.cup_kid);
			mSoundManager.addSound(189, R.raw.boat_tapped);
	}
	
	/**
	 * Returns the MD5 of the string's bytes in the platform default charset as 32 lowercase hex
	 * digits, or null if MD5 is unavailable.
	 */
	public String md5String(String in)
	{
		String md5hash = null;
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(in.getBytes());
			byte[] hash = (digest != null) ? digest.digest() : null;
			if (hash != null)
			{		 	 
			    int len = hash.length;
			    StringBuilder hex = new StringBuilder(len<<1);
			    for (int n = 0; n < len; n++)
			    {
			    	// Masking before the shift avoids sign extension: byte 0xAF is -81, & 0xf0
			    	// gives 160, >> 4 gives 10, which is 'a', and & 0x0f gives 15, which is 'f'.
			    	hex.append(Character.forDigit((hash[n] & 0xf0) >> 4, 16));
			    	hex.append(Character.forDigit((hash[n] & 0x0f), 16));
			    }
			    md5hash = hex.toString();
			}
			
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		
        return md5hash;
	}
	
	/**
	 * Same hex MD5, but over only the first length bytes of the array.
	 */
	public String md5Data(byte[] location, int length)
	{
        Log.d("Md5DataIn", "length="+length);

	       
        String md5hash = null;
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(location, 0, length);
			byte[] hash = (digest != null) ? digest.digest() : null;
			if (hash != null)
			{		 	 
			    int len = hash.length;
			    StringBuilder hex = new StringBuilder(len<<1);
			    for (int n = 0; n < len; n++)
			    {
			    	hex.append(Character.forDigit((hash[n] & 0xf0) >> 4, 16));
			    	hex.append(Character.forDigit((hash[n] & 0x0f), 16));
			    }
			    md5hash = hex.toString();
			}
			
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		
        return md5hash;
	}

	// The helper object
	public static IabHelper mHelper;
	
	// Listener that's called when we finish querying the items we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
    {
		// Ignores a failed query or a busy helper. Otherwise it gathers each owned item listed in
		// IAP_ITEM_IDS and consumes all of them in one consumeAsync call, so each is credited
		// through mConsumeFinishedMultiListener.
		public void onQueryInventoryFinished(IabResult result, Inventory inv)
		{
            if (result.isFailure())
            {
               return;
            }
            if (mHelper.mAsyncInProgress)
            {
               return;
            }

	        List<Purchase> myPurchases = new ArrayList<Purchase>();
	        Purchase testPurchase;
	        
			for (int i = 0; i < IAPConstants.IAP_ITEM_IDS.length; i++)
			{
				if (inv.hasPurchase(IAPConstants.IAP_ITEM_IDS[i]))
				{
		            // Collect every owned purchase so it can be consumed
		            testPurchase = inv.getPurchase(IAPConstants.IAP_ITEM_IDS[i]);
		            if (testPurchase != null)
		            {
		            	myPurchases.add(testPurchase);
		            }
				}
			}

			if (!myPurchases.isEmpty())
			{
				if (mConsumeFinishedMultiListener != null)
			    {
			    	mHelper.consumeAsync(myPurchases, mConsumeFinishedMultiListener);
			    }				
			}
		}
	};
    
	// Callback for when a purchase is finished
    public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
	    // On failure, a new inventory query lets any item that is already owned be consumed, and
	    // native code hears false with -1. On success the purchase is consumed and credited in
	    // mConsumeFinishedListener; if the helper is busy the item stays owned until the next
	    // inventory query consumes it.
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
	
	        if (result.isFailure()) 
	        {
	            Log.d(TAG, "Purchase failed.");
	            
	            // Re-query the inventory
		        if ( (!mHelper.mAsyncInProgress) && (mGotInventoryListener != null) )
		        {
			        mHelper.queryInventoryAsync(mGotInventoryListener);
		        }
		        
		        isIAPSuccess(false, -1);  //tell native code the purchase failed
	            
	            return;
	        }
	        
	        if ( (!mHelper.mAsyncInProgress) && (mConsumeFinishedListener != null) )
		    {
		    	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		    }
	        Log.d(TAG, "Purchase successful.");
	        
		}
	};

	
	/**
	 * Prefixes the name with "assets/" inside the expansion file, so "music.ogg" is looked up as
	 * "assets/music.ogg".
	 */
	public AssetFileDescriptor getExpansionAssetFd(String assetName) throws IOException
    {  	
		return SnoopyApplication.expansionFile.getAssetFileDescriptor("assets/" + assetName);
    }  
	
	public InputStream getExpansionAssetInputStream(String assetName) throws IOException
    {   
		return SnoopyApplication.expansionFile.getInputStream("assets/" + assetName);
    }  
	    
    /**
     * Runs after a single consumption. On success it finds the SKU's index, tells native code,
     * uploads the price in GBP to Fiksu only in release builds for users not under COPPA
     * protection and with a known index, shows a toast and clears mPurchaseIndex.
     */
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
    	public void onConsumeFinished(Purchase purchase, IabResult result)
    	{
    		Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

    	    // We know the purchase is here - consumed ok in this case
    	    if (result.isSuccess()) 
    	    {
    	        Log.d(TAG, "Consumption successful. Provisioning.");
    	        
    	        String itemPurchased = purchase.getSku();
    	        
    	        int purchaseIndex = -1;
    	        for (int i = 0; i < IAPConstants.IAP_ITEM_IDS.length; i++)
    	        {
    	        	// String.matches treats each id as a regular expression that must match the
    	        	// whole SKU; with no match the index stays -1 and native code still gets a
    	        	// success call with -1.
    	        	if (itemPurchased.matches(IAPConstants.IAP_ITEM_IDS[i]))
    	        	{
    	        		purchaseIndex = i;
    	        		break;
    	        	}
    	        }
    	        
    	        isIAPSuccess(true, purchaseIndex);  //call native to update the amount of currency
    	        if ( (!isAppDebuggable) && (purchaseIndex != -1) 
    	        		&& (!HiveAndroid.isUserCoppaProtected()))
    	        {
    	        	FiksuTrackingManager.uploadPurchaseEvent(CONTEXT,"", IAPConstants.IAP_ITEM_PRICES[purchaseIndex], "GBP");
    	        	
    	        }
    	        //display toast to let user know that their purchase has been successful
    	        
    	        if (CONTEXT != null)
    	        	Toast.makeText(CONTEXT, R.string.toastIAPPurchaseSuccess, Toast.LENGTH_LONG).show();
    	        mPurchaseIndex = -1;
    	    }
    	    else
    	    {
    	        Log.d(TAG, "Consumption failed.");
    	    }

    	    Log.d(TAG, "End consumption flow.");
    	}
    };
    
    /**
     * Pairs results and purchases by position; each successful one is credited as in the single
     * listener, and failures are only logged. The SKU search here runs over ids 0 to 8.
     */
    static IabHelper.OnConsumeMultiFinishedListener mConsumeFinishedMultiListener = new IabHelper.OnConsumeMultiFinishedListener()
    {
    	public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results)
    	{
    		Log.d(TAG, "Consumption finished. Purchase: " + purchases + ", result: " + results);

    		IabResult result;
    		Purchase thePurchase;
    		String itemPurchased;
    		int purchaseIndex;
    		
    		for (int i = 0; i < results.size(); i++)
    		{
    			result = results.get(i);
	    	    if (result.isSuccess()) 
	    	    {
	    	        thePurchase = purchases.get(i);
	    	        itemPurchased = thePurchase.getSku();
	    	        
	    	        purchaseIndex = -1;
	    	        for (int j = 0; j < 9; j++)
	    	        {
	    	        	if (itemPurchased.matches(IAPConstants.IAP_ITEM_IDS[j]))
	    	        	{
	    	        		purchaseIndex = j;
	    	        		break;
	    	        	}
	    	        }
	    	        
	    	        isIAPSuccess(true, purchaseIndex);  //call native to update the amount of currency
	    	        if ( (!isAppDebuggable) && (purchaseIndex != -1) 
	    	        		&& (!HiveAndroid.isUserCoppaProtected()))
	    	        {
	    	        	FiksuTrackingManager.uploadPurchaseEvent(CONTEXT,"", IAPConstants.IAP_ITEM_PRICES[purchaseIndex], "GBP");
	    	        	
	    	        }
	    	       
	    	        //display toast to let user know that their purchase has been successful
	    	        
	    	        if (CONTEXT != null)
	    	        	Toast.makeText(CONTEXT, R.string.toastIAPPurchaseSuccess, Toast.LENGTH_LONG).show();
	    	        Log.d(TAG, "Consumption " + Integer.toString(i) + " successful. Provisioning.");
	    	    }
	    	    else
	    	    {
	    	        Log.d(TAG, "Consumption " + Integer.toString(i) + " failed.");
	    	    }
    		}  		
    	    Log.d(TAG, "End consumption flow.");
    	}
    };

	/**
	 * Cerberus.calcHead is called before Cerberus.head is read and passed to IabHelper. Setup is
	 * asynchronous, and its outcome goes to onIabSetupFinished on this activity.
	 */
	private void iapInit()
	{
		Log.d(TAG, "Creating IAB helper.");

		Cerberus.calcHead();
		mHelper = new IabHelper(this, Cerberus.head);
		
		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);
		
		// Start setup. This is asynchronous and the specified listener
	    // will be called once setup completes.
	    Log.d(TAG, "Starting setup.");
	    mHelper.startSetup(this);
	}
	
    @Override
    public void onIabSetupFinished(IabResult result)
    {
        // Only this result decides mIsIapEnabled; a failed setup leaves purchases off until the
        // next onCreate.
        if (result.isSuccess()) 
        {
            Log.d("Snoopy IAP", "In-app Billing set up" + result);
            mIsIapEnabled = true;
        }
        else
        {
        	Log.d("Snoopy IAP", "Problem setting up In-app Billing: " + result);
        	mIsIapEnabled = false;
        }
    }
    
    protected void dealWithIabSetupSuccess()
    {
    }
    
    protected void dealWithIabSetupFailure()
    {
    }

    /**
     * check if we're connected to the internet
     */
    public boolean checkNetworkConnection()
    {
        // Also sets CONNECTED as a side effect; no active network or one that is not connected
        // gives false, and roaming counts as connected.
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = conMgr.getActiveNetworkInfo();
        if (i == null)
        {
        	CONNECTED = false;
          return false;
        }
        if (!i.isConnected()) { CONNECTED = false; return false; }
        if (i.isRoaming())
        {
        	CONNECTED = true;
          return true;
        }
        CONNECTED = true;
        return true;
        
    }
    
 // Google + 
	/* Client used to interact with Google APIs. */
	private PlusClient mPlusClient;
	private static final String plusURL ="https://developers.google.com/+";
	
	/**
	 * Last failure passed to onConnectionFailed; it is cleared when the user resolves the error.
	 */
	private ConnectionResult mGPlusConnectionResult = null;
	/**
	 * True while a request from native code waits for its result; each path that reports to native
	 * code clears it again.
	 */
	private boolean isNativeGPlusCall = false;
	
	/**
	 * Handles call code 1 (login) and 2 (friends). Each precondition that fails (network, Play
	 * services, a Google account) reports INTERNAL_ERROR for the code; when connected, a login is
	 * reported at once and friends load asynchronously. The return value is false on every path.
	 */
	public boolean gPlusCall(int callType)
	{
		if (!checkNetworkConnection())
		{
			// no network connection
			Toast.makeText(SnoopysStreetFairActivity.this, "Network Error! Check your connection", Toast.LENGTH_LONG).show();
			isNativeGPlusCall = false;
			// report the failure to native code
			if(callType == 1)
			{
				// Call code 1 is login and 2 is friend loading.
				gPlusCallBackLoggedIn(1, GPlusResult.INTERNAL_ERROR, "", "");
			}
			else if(callType == 2)
			{
				gPlusFriendInfo(2, GPlusResult.INTERNAL_ERROR, "", "", 0, 0);
			}			
		}
		else
		{
			// Google 
			int isPlayAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable( SnoopysStreetFairActivity.this);
	
			if (isPlayAvailable != ConnectionResult.SUCCESS)
			{
				isNativeGPlusCall = false;
				
				// report the failure to native code
				if(callType == 1)
				{
					gPlusCallBackLoggedIn(1, GPlusResult.INTERNAL_ERROR, "", "");
				}
				else if(callType == 2)
				{
					gPlusFriendInfo(2, GPlusResult.INTERNAL_ERROR, "", "", 0, 0);
				}					
				// The request code routes the Play Services error dialog result to the Google+
				// branch of onActivityResult.
				GooglePlayServicesUtil.getErrorDialog(isPlayAvailable, this, SnoopyApplication.REQUEST_CODE_RESOLVE_ERR).show();
			}
			else
			{
				if(!deviceHasGoogleAccount())
				{
					isNativeGPlusCall = false;
					if(callType == 1)
					{
						gPlusCallBackLoggedIn(1, GPlusResult.INTERNAL_ERROR, "", "");
					}
					else if(callType == 2)
					{
						gPlusFriendInfo(2, GPlusResult.INTERNAL_ERROR, "", "", 0, 0);
					}	
					Toast.makeText(SnoopysStreetFairActivity.this, "A Google account required.\nPlease create one and try again", Toast.LENGTH_LONG).show();
					return false;	
				}
		
				// Without a connection, the stored failure is resolved by the user; if none is
				// stored (a null reference) or the intent cannot be sent, it reconnects, and the
				// outcome arrives in onConnected or onConnectionFailed.
				if(mPlusClient.isConnected())
				{
					switch(callType)
					{
					case 1:
				        // Get the user's information and pass it to native code
						String accountName = mPlusClient.getCurrentPerson().getDisplayName();
						
						String id = mPlusClient.getCurrentPerson().getId();
						
						// Only a request from native code is reported, and the flag is then
						// cleared.
						if (isNativeGPlusCall ==  true )
	                    {
							gPlusCallBackLoggedIn(1, GPlusResult.LOGIN_SUCCESS, id, accountName);
							isNativeGPlusCall = false;
	                    }
						break;
					case 2:
						// The friends are handed to native code by onPeopleLoaded.
						mPlusClient.loadVisiblePeople(this, null);
						break;
					}	
				}
				else
				{  
				    try
				    {
				        mGPlusConnectionResult.startResolutionForResult(this, SnoopyApplication.REQUEST_CODE_RESOLVE_ERR);
				    }
				    catch (final IntentSender.SendIntentException | NullPointerException e)
				    {
				    	mPlusClient.connect();
				    }						    
				}
			}
		}
		
		return false;	   
	}
	
	/**
	 * True when at least one account of type "com.google" exists on the device.
	 */
	private boolean deviceHasGoogleAccount() {
        AccountManager accMan = AccountManager.get(this);
        Account[] accArray = accMan.getAccountsByType("com.google");
        return accArray.length >= 1;
    }
	
	/**
	 * False whenever Play services is unavailable, without asking the client.
	 */
	public boolean isGPlusConnected()
	{
		int isPlayAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable( SnoopysStreetFairActivity.this);
		
		if(isPlayAvailable == ConnectionResult.SUCCESS )
		{
			return mPlusClient.isConnected();
		}
		else
		{
			return false;
		}
	}
    
    /**
     * Native receivers for Google+ results: call code 1 for login, 2 for friends, and a
     * GPlusResult code; for friends, count is the total and total is the current index.
     */
    public static native void gPlusCallBackLoggedIn(int callcode, int result, String user, String username );
    public static native void gPlusFriendInfo(int callcode, int result, String friendUID, String displayName, int count, int total); 


	/**
	 * The failure is stored for gPlusCall; native code is told LOGIN_FAILED only when it started
	 * the request.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		Log.d(TAG, "G+ connection failed");
		mGPlusConnectionResult = result;
		if(isNativeGPlusCall == true )
		{
			// The failure is kept so gPlusCall can start its resolution later.
			gPlusCallBackLoggedIn(1, GPlusResult.LOGIN_FAILED, "", "");
			isNativeGPlusCall = false;
		}
	}


	/**
	 * A null person makes the getters throw, and the NullPointerException is reported as
	 * LOGIN_FAILED even for connections that native code did not request; otherwise success
	 * reaches native code only for a native request.
	 */
	@Override
	public void onConnected(Bundle arg0)
	{
		String accountName,id;
		try
		{
			accountName = mPlusClient.getCurrentPerson().getDisplayName();
            id = mPlusClient.getCurrentPerson().getId();
		} 
		catch (NullPointerException e)
		{
			gPlusCallBackLoggedIn(1, GPlusResult.LOGIN_FAILED, "", "");
			return;
		} 		
		
		Log.d(TAG, "G+ "+ accountName +" is connected. ID: " + id);
		if (isNativeGPlusCall ==  true )
        {
			gPlusCallBackLoggedIn(1, GPlusResult.LOGIN_SUCCESS, id, accountName);
			isNativeGPlusCall = false;
        }
	}


	/**
	 * Only logs; mGPlusConnectionResult and isNativeGPlusCall are unchanged.
	 */
	@Override
	public void onDisconnected()
	{
		Log.d(TAG, "G+ disconnected");

	}

	@Override
	public void onPeopleLoaded(ConnectionResult status, PersonBuffer personBuffer, String nextPageToken)
	{
	    // A failed status is reported to native code like the other friend-loading failures.
	    if (status.isSuccess())
	    {
	    	final int max = personBuffer.getCount();
	    	try
	    	{
		    	if(max != 0 )
		    	{
			    	for (int i = 0; i < max; i++) 
			    	{
			    		String accountName = personBuffer.get(i).getDisplayName();
		                String id = personBuffer.get(i).getId();
		                Log.d(TAG, "G+ Display Name: " + accountName + " ID: "+id);		    
		                
		                // The flag is cleared after the first forward, so only person 0 reaches
		                // native code, with count max and index 0; the rest are only logged.
		                if (isNativeGPlusCall ==  true )
		                {
		                	gPlusFriendInfo(2, GPlusResult.LOAD_PEOPLE_SUCCESS, id, accountName, max, i);
		                	isNativeGPlusCall = false;
		                }
						
			        }
		    	}
		    	else
		    	{
		    		// An empty list is still reported as LOAD_PEOPLE_SUCCESS with a count of 0.
		    		gPlusFriendInfo(2, GPlusResult.LOAD_PEOPLE_SUCCESS, "", "", 0, 0);
		    		isNativeGPlusCall = false;
		    	}
	    	}
	    	finally
	    	{
	    		// The buffer is closed and the flag cleared whether the loop ends normally or
	    		// throws.
	    		personBuffer.close();
	    		isNativeGPlusCall = false;
	    	}
	    }
	    else
	    {
	    	gPlusFriendInfo(2, GPlusResult.INTERNAL_ERROR, "", "", 0, 0);
	    	isNativeGPlusCall = false;
	    }
	}
	
	/**
	 * Calls ProgressBar from a background thread; that works because ProgressBar only posts to
	 * dialogHandler, which shows or hides the dialog on the UI thread.
	 */
	class ProgressBarTask extends AsyncTask<String, Void, Void> 
	{
		int mWhat;
		public ProgressBarTask(int what)
		{
			mWhat = what;
		}
		
        @Override
        protected void onPreExecute() 
        {
        	
        }
        
		@Override
		protected Void doInBackground(String... urls) 
	     {	
			ProgressBar(mWhat);
			return null;
	     }
			        
	    @Override
	    protected void onPostExecute(Void v) 
	    {
		
	   }
	}
	
}
