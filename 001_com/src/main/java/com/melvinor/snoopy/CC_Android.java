/*
 * Bridges calls from native game code to Android services: clock and calendar queries, device
 * identifiers, options kept in the activity's CCsettings preferences, files in private storage or
 * expansion assets, two looping music players, and the activity's sound manager. Most UI,
 * purchase, web and option-write requests are packed into a Bundle and handed to
 * SnoopysStreetFairActivity.runSystemThread with one of that activity's request constants, so
 * these methods return before the work runs. State is static: the activity captured by the
 * constructor, the GL handle, and the paired music arrays mMusics and mMusicFiles, which loadMusic
 * and unloadMusic keep in step. The constructor must run before any method that reads mActivity.
 */
package com.melvinor.snoopy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;

import com.fiksu.asotracking.FiksuTrackingManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implements the MediaPlayer completion and prepared callbacks, but both bodies are empty, and
 * loadMusic prepares its players synchronously rather than waiting for onPrepared.
 */
public class CC_Android implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {

	/**
	 * A copy of the activity's GL handle taken at construction; it changes only when getGLObj is
	 * called again.
	 */
	public static GL10 glObj;

	/**
	 * Static, so every static bridge method reaches the activity passed to the most recent
	 * constructor call; it is null until a constructor has run.
	 */
	private static SnoopysStreetFairActivity mActivity;
	
	/**
	 * When true, loadMusic, unloadMusic, setMusicLoop, isMusicPlaying and setMusicVolume return
	 * false before touching any slot; startMusic and stopMusic do not check it.
	 */
	public static boolean NO_MUSIC = false;
	/**
	 * Read only by the two effect-volume methods, which return its negation.
	 */
	public static boolean NO_EFFECT = false;
	/**
	 * Two player slots indexed by the native music id, paired with the file name each slot was
	 * loaded from; ids outside 0 to 1 are not checked and indexing them throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static MediaPlayer[] mMusics = new MediaPlayer[2];
	public static String[] mMusicFiles = new String[2];
	/**
	 * Stored by fromNative_initSound and not read anywhere in this class.
	 */
	public static int numSoundEffects;
	public static int numMusics;

	static boolean flag = false;

	/**
	 * Must run first: it sets the static activity that the fromNative methods dereference and
	 * copies the activity's GL handle.
	 */
	public CC_Android(SnoopysStreetFairActivity inActivity) {
		mActivity = inActivity;
		glObj = mActivity.getGlObj();
		Log.d("CC_Android", "Created");
	}

	/**
	 * Despite its name, it returns nothing; it only refreshes glObj from the stored activity.
	 */
	public void getGLObj() {
		glObj = mActivity.getGlObj();
	}

	/**
	 * Wall-clock time in milliseconds since the epoch, so the value jumps if the device clock is
	 * changed.
	 */
	public static long fromNative_getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Integer division truncates, so 1,700,000,000,999 ms gives 1,700,000,000 seconds.
	 */
	public static long fromNative_CCSecondsSince1970() {
		return System.currentTimeMillis() / 1000;
	}

	/***************************************************/
	/** GETS DEVICE DATA */
	/***************************************************/
	public static int fromNative_GetDate(int inContext) {
		// Uses the device's default time zone, read at call time.
		Calendar c = Calendar.getInstance();
		// 99 is returned for any inContext outside 0 to 5.
		int value = 99;
		// Context codes shared by all three date methods: 0 year, 1 month, 2 day of month, 3 hour
		// in 24-hour form, 4 minute, 5 second.
		switch (inContext) {
		case 0:
			value = c.get(Calendar.YEAR);
			break;
		case 1:
			// Calendar months run from 0 to 11, so adding 1 gives 1 to 12, and the first month
			// returns 1.
			value = c.get(Calendar.MONTH) + 1;
			break;
		case 2:
			value = c.get(Calendar.DAY_OF_MONTH);
			break;
		case 3:
			value = c.get(Calendar.HOUR_OF_DAY);
			break;
		case 4:
			value = c.get(Calendar.MINUTE);
			break;
		case 5:
			value = c.get(Calendar.SECOND);
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * Uses the same context codes as fromNative_GetDate, but reads a supplied count of seconds
	 * since the epoch in UTC rather than the current time.
	 */
	public static int fromNative_GetDateFromOffset(int inContext, int inOffset) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// The cast to long before multiplying keeps seconds times 1000 from overflowing int. For
		// example, 86400 becomes 86,400,000 ms, which gives 2 for context 2 and 0 for context 3;
		// negative offsets fall before the epoch.
		Date tempDate = new Date((long) inOffset * 1000);
		c.setTime(tempDate);

		int value = 99;
		switch (inContext) {
		case 0:
			value = c.get(Calendar.YEAR);
			break;
		case 1:
			value = c.get(Calendar.MONTH) + 1;
			break;
		case 2:
			value = c.get(Calendar.DAY_OF_MONTH);
			break;
		case 3:
			value = c.get(Calendar.HOUR_OF_DAY);
			break;
		case 4:
			value = c.get(Calendar.MINUTE);
			break;
		case 5:
			value = c.get(Calendar.SECOND);
			break;
		default:
			break;
		}
		return value;
	}
	
	/**
	 * Current time read in a zone at offset zero, so the hour and day can differ from
	 * fromNative_GetDate by the device's UTC offset.
	 */
	public static int fromNative_GetDateGMT(int inContext) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+0:00"));
		int value = 99;
		switch (inContext) {
		case 0:
			value = c.get(Calendar.YEAR);
			break;
		case 1:
			value = c.get(Calendar.MONTH) + 1;
			break;
		case 2:
			value = c.get(Calendar.DAY_OF_MONTH);
			break;
		case 3:
			value = c.get(Calendar.HOUR_OF_DAY);
			break;
		case 4:
			value = c.get(Calendar.MINUTE);
			break;
		case 5:
			value = c.get(Calendar.SECOND);
			break;
		default:
			break;
		}
		return value;
	}

	/**
	 * The item index travels under INDEX to the mPurchaseItem request; nothing about the purchase
	 * result comes back through this call.
	 */
	public static void fromNative_GooglePlayPurchaseRequest(int itemIndex) {
		Bundle bundle = new Bundle();
		bundle.putInt("INDEX", itemIndex);
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mPurchaseItem, bundle);
	}

	public static void fromNative_CheckForUnconsumedPurchases() {
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mCheckConsumption, null);
	}

	/**
	 * The progress value travels under the key data to the mProgressBar request.
	 */
	public static void fromNative_ProgressBar(int progressMelvinor) {
		Bundle bundle = new Bundle();
		bundle.putInt("data", progressMelvinor);
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mProgressBar, bundle);
	}

	public static void fromNative_Facebook2(int inType, String inImageName,
			String inMessage) {
		Log.d("fromNative_Facebook", inImageName);
		// The image name is stored under option and the message under path, with the action type
		// under action.
		Bundle bundle = new Bundle();
		bundle.putInt("action", inType);
		bundle.putString("option", inImageName);
		bundle.putString("path", inMessage);
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mEnterFacebook, bundle);
	}

	public static boolean fromNative_LoggedIn() {
		// Answered synchronously on the caller's thread by the stored activity, unlike the posted
		// requests.
		return mActivity.IsLoggedIn();
	}

	public static boolean fromNative_Connected() {
		// Asks the activity's URL manager whether a network connection is available, passing the
		// activity itself as the context.
		return SnoopysStreetFairActivity.mURLManager.haveInternet(mActivity);
	}

	public static boolean fromNative_GooglePlayBillingCheck() {
		return true;
	}

	public static byte[] fromNative_GetDeviceID() {
		// These identifier getters encode the activity's static strings with the platform default
		// charset, which is UTF-8 on Android; a null field throws NullPointerException.
		return SnoopysStreetFairActivity.mDeviceId.getBytes();
	}

	public static byte[] fromNative_GetAndroidID() {
		return SnoopysStreetFairActivity.mAndroidID.getBytes();
	}

	public static byte[] fromNative_GetProductID() {
		return SnoopysStreetFairActivity.mProductID.getBytes();
	}

	public static byte[] fromNative_GetLocaleID() {
		return SnoopysStreetFairActivity.mLocaleID.getBytes();
	}

	public static byte[] fromNative_GetAppVersion() {
		PackageInfo pInfo;
		String version = "";

		try {
			// Package lookup for this app's own name; if it fails, the stack trace is printed and
			// an empty array is returned.
			pInfo = mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version.getBytes();
	}

	public static byte[] fromNative_MD5String(String string) {
		// The digest string comes from the activity and is returned as bytes; length is passed
		// through so the activity can limit how much of the array it hashes.
		return mActivity.md5String(string).getBytes();
	}

	public static byte[] fromNative_MD5Data(byte[] string, int length) {
		return mActivity.md5Data(string, length).getBytes();
	}

	/****************************************************
	 * WEBVIEW
	 ****************************************************/
	public static void fromNative_ShowWebView() {
		// Showing and hiding the web view need no parameters, so an empty bundle is sent.
		Bundle bdl = new Bundle();
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mWebViewShowHelp, bdl);
	}

	public static void fromNative_HideWebView() {
		Bundle bdl = new Bundle();
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mWebViewHideHelp, bdl);
	}

	public static void fromNative_DisplayDialog(int dialog_type) {
		Bundle bdl = new Bundle();
		bdl.putInt("type", dialog_type);
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mDisplayDialog, bdl);
	}

	public static void fromNative_LaunchRefferalActivity() {
		// Posted with a null bundle rather than an empty one.
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mreferralCode, null);
	}

	public static void fromNative_showAlertDialog(String title, String msg) {
		Bundle bdl = new Bundle();
		bdl.putString("title", title);
		bdl.putString("message", msg);
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mShowAlertDialog, bdl);
	}

	public static void fromNative_LaunchURL(String url) {
		Bundle bdl = new Bundle();
		bdl.putString("url", url);
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mLaunchURL, bdl);
	}

	public static void fromNative_ShowHelpPage() {
		Bundle bdl = new Bundle();
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mShowHelpPage, bdl);
	}

	public static void fromNative_LaunchGallery(Object[] files, int firstPage) {
		Bundle bdl = new Bundle();
		// Arrays.copyOf with String[].class turns the Object[] from native code into the String[]
		// that putStringArray needs; an element that is not a String throws ArrayStoreException.
		// centerContent is fixed to false.
		String[] stringArray = Arrays.copyOf(files, files.length,
				String[].class);
		bdl.putStringArray("files", stringArray);
		bdl.putInt("firstPage", firstPage);
		bdl.putBoolean("centerContent", false);
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mLaunchGallery, bdl);
	}

	public static void fromNative_LaunchCardsGallery() {
		Bundle bdl = new Bundle();
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mLaunchCardsGallery, bdl);
	}

	/***************************************************/
	/** URL */
	/***************************************************/
	public static boolean fromNative_URLRequest(String inURL) {
		Log.d("fromNative", "URLRequest");
		Bundle bundle = new Bundle();
		bundle.putString("url", inURL);
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mURLRequest, bundle);
		// True only means the request was posted; it is returned before the request runs.
		return true;
	}

	/***************************************************/
	/** Media */
	/***************************************************/
	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	/***************************************************/
	/** Sound */
	/***************************************************/

	public static boolean fromNative_initSound(int inMaxEffects,
			int inMaxMusics, boolean inNoEffect) {
		// Only the counts are recorded; inNoEffect is not stored, so NO_EFFECT keeps its current
		// value.
		numSoundEffects = inMaxEffects;
		numMusics = inMaxMusics;
		return true;
	}

	public static void fromNative_freeSound() {
	}

	public static boolean fromNative_isEffectPlaying(int inID) {
		return true;
	}

	public static boolean fromNative_setEffectsVolume(float inVolume) {
		// The volume is not applied; the result reflects only NO_EFFECT.
		return !NO_EFFECT;
	}

	public static boolean fromNative_setEffectsVolumeWithID(int inID,
			float inVolume) {
		return !NO_EFFECT;
	}

	public static boolean fromNative_isMusicPlaying(int inIndex) {
		// Returns false when music is disabled or the slot is empty, so an unloaded slot, or one
		// whose load failed, reads as not playing.
		if (NO_MUSIC || mMusics == null || mMusics[inIndex] == null)
			return false;
		return mMusics[inIndex].isPlaying();
	}

	public static boolean fromNative_setMusicVolume(int inIndex,
			float inVolume) {
		if (NO_MUSIC || mMusics == null || mMusics[inIndex] == null)
			return false;
		System.out.println("index:" + inIndex + " volume:" + inVolume);
		// The same volume goes to the left and right channels.
		mMusics[inIndex].setVolume(inVolume, inVolume);
		System.out.println("mMusic setVolume done");
		return true;
	}

	public static boolean fromNative_startMusic(int inID) {
		// Delegates to SoundManager's static player rather than the mMusics slots, and returns
		// true whatever happens.
		SoundManager.playMusic(inID);
		return true;
	}

	public static boolean fromNative_stopMusic(int inID) {
		// inID is ignored because SoundManager.stopMusic takes no id.
		SoundManager.stopMusic();
		return true;
	}

	public static boolean fromNative_startEffect(int inID, boolean inReset) {
		// With no sound manager, the call does nothing but still returns true.
		if (SnoopysStreetFairActivity.mSoundManager != null) {
			// inReset selects a looped play at half volume; otherwise the effect plays once at
			// full volume.
			if (inReset)
				SnoopysStreetFairActivity.mSoundManager.playLoopedSound(inID,
						0.5f);
			else
				SnoopysStreetFairActivity.mSoundManager.playSound(inID, 1.0f);
		}
		return true;
	}

	public static boolean fromNative_stopEffect(int inID) {
		boolean noException = true;
		// A negative id stops all sounds; otherwise a failed one-shot stop falls back to stopping
		// a looped sound with the same id.
		if (inID < 0)
			SnoopysStreetFairActivity.mSoundManager.stopAllSounds();
		else if (!SnoopysStreetFairActivity.mSoundManager.stopSound(inID))
			noException = SnoopysStreetFairActivity.mSoundManager
					.stopLoopSound(inID);

		return noException;
	}

	public static boolean fromNative_loadEffect(int inID, String inFileName) {
		return true;
	}

	public static boolean fromNative_unloadEffect(int inID) {
		// Returns true regardless of what the manager did.
		SnoopysStreetFairActivity.mSoundManager.unloadSound(inID);
		return true;
	}

	public static float fromNative_getEffectsLength(int inID) {
		float returnLength = 0.0f;
		// Returns 0.0 when there is no sound manager; otherwise it returns the length the manager
		// reports for the id.
		if (SnoopysStreetFairActivity.mSoundManager != null) {
			returnLength = SnoopysStreetFairActivity.mSoundManager
					.getSoundLength(inID);
		}
		return returnLength;
	}

	public static boolean fromNative_loadMusic(int inID, String inFileName) {
		boolean return_value = true;
		// When music is disabled, the method fails before any slot changes.
		if (NO_MUSIC)
			return false;
		
		// Music assets are stored as OGG
		if (inFileName.contains(".mp3"))
		inFileName = inFileName.replace(".mp3", ".ogg");

		if (mMusics == null) {
			System.out.println("mMusics == null");
			return_value = false;
			return return_value;
		}
		System.out.println("mMusics != null");

		// Same slot and same file: the existing player is stopped, prepared again so it can play
		// from the start, and set to loop again instead of being recreated. Errors here are only
		// printed, and the method still returns true.
		if (mMusicFiles[inID] != null && mMusicFiles[inID].equals(inFileName))
		{
			if (mMusics[inID] != null) {
				try {
					mMusics[inID].stop();
					mMusics[inID].prepare();
					mMusics[inID].setLooping(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("music already exists");
				return return_value;
			} else
				System.out.println("mMusics[id] == null");
		}

		// For a different file, or a slot with no record, the old player is stopped if it is
		// playing, released, and both entries are cleared before a new player is made; errors here
		// are only printed.
		try {
			if (mMusics[inID] != null) {
				System.out.println("mMusics[id] != null");
				if (mMusics[inID].isPlaying())
					mMusics[inID].stop();
				mMusics[inID].release();
				mMusics[inID] = null;
				mMusicFiles[inID] = null;
			} else
				System.out.println("mMusics[id] == null");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The name is recorded before any folder prefix is added, so the check at the top compares
		// against the name native code passes, after the mp3 to ogg swap.
		mMusicFiles[inID] = inFileName;

		// .wav files are read from sounds/ and .ogg files from Music/; for example, theme.mp3
		// becomes Music/theme.ogg. A name with neither extension gets no prefix.
		if (inFileName.contains(".wav"))
			inFileName = "sounds/" + inFileName;
		
		
		if (inFileName.contains(".mp3") || inFileName.contains(".ogg"))
		{
			if (inFileName.contains(".mp3"))
			inFileName = inFileName.replace(".mp3", ".ogg");
			
			inFileName = "Music/" + inFileName;
		}
		
		
		System.out.println("filename: " + inFileName);
		AssetFileDescriptor afd = null;
		try {
			// The player is created before the descriptor is fetched, so the catch block can
			// release it if the fetch throws.
			mMusics[inID] = new MediaPlayer();

			afd = mActivity
					.getExpansionAssetFd(inFileName);

			
			int fileLength = (int) afd.getLength();
		
			// -1 is AssetFileDescriptor.UNKNOWN_LENGTH; here it only prints a message, and loading
			// continues.
			if (fileLength == -1)
			{
				System.out.println("There's no file");
			}

			
			// The descriptor's start offset and length select the asset's byte range within the
			// underlying file. prepare is synchronous, so the player is ready and looping before
			// the method returns.
			mMusics[inID].setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			mMusics[inID].prepare();
			mMusics[inID].setLooping(true);

		
			afd.close();
		} catch (Exception e) {
			// On any failure the player is released, the descriptor closed and both slot entries
			// cleared, so later isMusicPlaying and setMusicVolume calls see an empty slot and
			// return false.
			e.printStackTrace();
			if (mMusics[inID] != null)
				mMusics[inID].release();
			try {
				if (afd != null)
					afd.close();
			} catch (Exception ce) {
				ce.printStackTrace();
			}
			mMusics[inID] = null;
			mMusicFiles[inID] = null;
			return_value = false;
		}
		return return_value;
	}

	public static boolean fromNative_unloadMusic(int inID) {
		// Stops and releases the slot's player and clears both entries. An already empty slot also
		// returns true, and an exception while stopping or releasing still clears the slot and
		// returns true.
		boolean return_value = false;
		if (NO_MUSIC)
			return return_value;
		try {
			if (mMusics == null) {
				System.out.println("mMusic == null");
				return return_value;
			}
			if (mMusics[inID] != null) {
				if (mMusics[inID].isPlaying())
					mMusics[inID].stop();
				mMusics[inID].release();
				mMusics[inID] = null;
				mMusicFiles[inID] = null;
			}
			return_value = true;
		} catch (Exception e) {
			e.printStackTrace();
			mMusics[inID] = null;
			mMusicFiles[inID] = null;
			return_value = true;
		}
		return return_value;
	}

	public static boolean fromNative_setMusicLoop(int inId, boolean inLoop) {
		// Only reports whether the slot holds a player; inLoop is not applied, and players from
		// loadMusic are already set to loop.
		if (NO_MUSIC)
			return false;
		if (mMusics == null) {
			System.out.println("mMusic is null");
			return false;
		}
		if (mMusics[inId] == null) {
			System.out.println("mMusics[" + inId + "] is null");
			return false;
		}
		return true;
	}

	/***************************************************/
	/** CCOptions */
	/***************************************************/
	public static void fromNative_CCOptionsInit(String inFile) {
		// Only logs; inFile does not select a store, and every option method uses CCsettings.
		Log.d("CCOptionsInit", "File=" + inFile);
	}

	/**
	 * The option setters go through runSystemThread, while the getters read CCsettings directly on
	 * the caller's thread.
	 */
	public static void fromNative_CCOptionsSetInt(String inKey, int inDataInt) {
		Bundle bundle = new Bundle();
		bundle.putString("key", inKey);
		bundle.putInt("data", inDataInt);
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mCCOptionsSetInt, bundle);
	}

	public static int fromNative_CCOptionsGetInt(String inKey,
			int inDefaultInt) {
		// A missing key returns inDefaultInt; SharedPreferences throws ClassCastException if the
		// key holds a value of another type.
		return SnoopysStreetFairActivity.CCsettings.getInt(inKey, inDefaultInt);
	}

	public static void fromNative_CCOptionsSetBool(String inKey,
			boolean inData) {
		Bundle bundle = new Bundle();
		bundle.putString("key", inKey);
		bundle.putBoolean("data", inData);
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mCCOptionsSetBoolean, bundle);
	}

	public static boolean fromNative_CCOptionsGetBool(String inKey,
			boolean inData) {
		return SnoopysStreetFairActivity.CCsettings.getBoolean(inKey, inData);
	}

	/**
	 * This setter stores nothing.
	 */
	public static void fromNative_CCOptionsSetFloat(String inKey, float inData) {
	}

	public static float fromNative_CCOptionsGetFloat(String inKey,
			float inDefaultData) {
		return SnoopysStreetFairActivity.CCsettings.getFloat(inKey,
				inDefaultData);
	}

	public static void fromNative_CCOptionsSetString(String inKey,
			String inData) {
		Bundle bundle = new Bundle();
		bundle.putString("key", inKey);
		bundle.putString("data", inData);
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mCCOptionsSetString, bundle);
	}

	public static byte[] fromNative_CCOptionsGetString(String inKey,
			String inDefaultData) {
		byte[] theByteArray;
		String storedData = SnoopysStreetFairActivity.CCsettings.getString(
				inKey, inDefaultData);
		// A null result, meaning no stored value and a null default, becomes a single zero byte,
		// so native code never receives a null array; otherwise the bytes carry no terminator.
		if (storedData == null) {
			theByteArray = new byte[1];
			theByteArray[0] = 0;
		} else {
			theByteArray = storedData.getBytes();
		}
		return theByteArray;
	}

	public static String fromNative_CCOptionsGetStringJava(String inKey,
			String inDefaultData) {
		// Same lookup as the byte version, but it returns the String itself, which can be null.
		return SnoopysStreetFairActivity.CCsettings.getString(inKey,
				inDefaultData);
	}

	/**
	 * The whole value is posted under inKey as mCCOptionsSetLong, to be stored as a long.
	 */
	public static void fromNative_CCOptionsSetUInt(String inKey, long inData) {
		Log.d("CCOptionsSetUInt=" + inKey, "Data=" + inData);

		Bundle bundle = new Bundle();
		bundle.putString("key", inKey);
		bundle.putLong("data", inData);
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mCCOptionsSetLong, bundle);
	}

	/**
	 * Every UInt and UInt64 getter and setter here reads and writes a long under inKey.
	 */
	public static long fromNative_CCOptionsGetUInt(String inKey, long inData) {
		long storedData = SnoopysStreetFairActivity.CCsettings.getLong(
				inKey, inData);
		Log.d("CCOptionsGetInt=" + inKey, "Data=" + storedData);
		return storedData;
	}

	/**
	 * Unlike the other setters, this writes synchronously with commit on the caller's thread. The
	 * double is narrowed toward zero: 12.9 stores 12, values beyond the long range clamp to
	 * Long.MAX_VALUE or Long.MIN_VALUE, and NaN stores 0.
	 */
	public static void fromNative_CCOptionsSetUInt64(String inKey,
			double inDouble) {
		long inData = (long) inDouble;
		Log.d("CCOptionsSetUInt=" + inKey, "Data=" + inDouble);
		SharedPreferences.Editor prefEditor = SnoopysStreetFairActivity.CCsettings.edit();
		prefEditor.putLong(inKey, inData);
		prefEditor.commit();
	}

	public static double fromNative_CCOptionsGetUInt64(String inKey,
			double inDouble) {
		long inData = (long) inDouble;
		long storedData = SnoopysStreetFairActivity.CCsettings.getLong(
				inKey, inData);
		Log.d("CCOptionsGetInt=" + inKey, "Data=" + storedData);
		// The stored long widens back to double, so values above 2^53 lose precision; for example,
		// 2^53+1 comes back as 2^53.
		return storedData;
	}

	/***************************************************/
	/** File System */
	/***************************************************/

	public static boolean fromNative_doesFileExist(String inFilename) {
		boolean return_value = false;
		try {
			int data = 0;

			// Routing test shared by doesFileExist, fileGetSize and fileRead, which must stay in
			// step: names containing any of these substrings, except .dat.mid, are opened from
			// app-private storage, and all others from expansion assets. For example, save.dat
			// goes to private storage and song.dat.mid to assets.
			if ((inFilename.contains(".smurfmap")
					|| inFilename.contains(".smurfsmap")
					|| inFilename.contains(".dat") || inFilename.contains(".jpg")
					|| inFilename.contains(".caf")
					|| inFilename.contains("2011") || inFilename.contains("2012")
					|| inFilename.contains("2013") || inFilename
						.contains(".mkt")) && !inFilename.contains(".dat.mid")) {

				FileInputStream fis = mActivity.openFileInput(inFilename);
				data = fis.available();
				fis.close();
			} else {
				AssetFileDescriptor afd = mActivity
						.getExpansionAssetFd(inFilename);
				data = (int) afd.getLength();
				afd.close();
			}
			// A missing file throws and is caught, which gives false; an asset whose length is
			// reported as -1 also reads as absent.
			if (data != -1) {
				return_value = true;
			}
		} catch (Exception e) {
			Log.e("CC_ANDROID: doesFileExist()", "Exception: " + inFilename);
		}

		return return_value;
	}

	/**
	 * Returns -1 for any failure, including a missing file; lengths are cast to int.
	 */
	public static int fromNative_fileGetSize(String inFilename) {
		int data = -1;

		try {

			if ((inFilename.contains(".smurfmap")
					|| inFilename.contains(".smurfsmap")
					|| inFilename.contains(".dat") || inFilename.contains(".jpg")
					|| inFilename.contains(".caf")
					|| inFilename.contains("2011") || inFilename.contains("2012")
					|| inFilename.contains("2013") || inFilename
						.contains(".mkt")) && !inFilename.contains(".dat.mid")) {

				FileInputStream fis = mActivity.openFileInput(inFilename);
				data = fis.available();
				fis.close();
			} else {
				AssetFileDescriptor afd = mActivity
						.getExpansionAssetFd(inFilename);
				data = (int) afd.getLength();
				afd.close();
			}
			if (data == -1) {
				data = -1;
			}
		} catch (Exception e) {
			Log.e("CC_ANDROID: fileGetSize()", "Exception: " + inFilename);
			data = -1;
		}
		return data;
	}

	public static byte[] fromNative_fileRead(String inFilename) {
		byte[] raw_data;

		try {
			if ((inFilename.contains(".smurfmap")
					|| inFilename.contains(".smurfsmap")
					|| inFilename.contains(".dat") || inFilename.contains(".jpg")
					|| inFilename.contains(".caf")
					|| inFilename.contains("2011") || inFilename.contains("2012")
					|| inFilename.contains("2013") || inFilename
						.contains(".mkt")) && !inFilename.contains(".dat.mid")) {

				FileInputStream fis = mActivity.openFileInput(inFilename);
				int dataSize = fis.available();
				raw_data = new byte[dataSize];
				fis.read(raw_data);
				fis.close();
			} else {
				/* Find data within expansion assets */
				AssetFileDescriptor afd = mActivity
						.getExpansionAssetFd(inFilename);
				// The asset length comes from the descriptor, which is closed at once; the bytes
				// are then read through a separate stream of the same asset.
				int assetLen = (int) afd.getLength();
				afd.close();
				InputStream is = mActivity
						.getExpansionAssetInputStream(inFilename);
				raw_data = new byte[assetLen];
				is.read(raw_data);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returns null on any failure, including a missing file.
			raw_data = null;
		}
		return raw_data;
	}

	public static boolean fromNative_fileWrite(String inFilename, int inOffset,
			int inMaxSize, byte[] inData) {
		boolean return_value = false;
		try {
			// MODE_PRIVATE replaces any existing file content before the write at inOffset.
			// inMaxSize bytes are taken from the start of inData.
			FileOutputStream fos = mActivity.openFileOutput(inFilename, Context.MODE_PRIVATE);
			fos.getChannel().position(inOffset);
			// An inMaxSize larger than inData.length throws IndexOutOfBoundsException, which is
			// caught and gives false.
			fos.write(inData, 0, inMaxSize);
			fos.close();
			Log.d("CC_ANDROID FILE WRITE:", inFilename);
			return_value = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_value;
	}

	public static boolean fromNative_fileAppend(String inFilename,
			int inOffset, int inMaxSize, byte[] inData) {
		boolean return_value = false;

		try {
			// Opened in append mode, so the data goes after the existing content.
			FileOutputStream fos = mActivity.openFileOutput(inFilename, Context.MODE_APPEND);
			fos.getChannel().position(inOffset);
			fos.write(inData, 0, inMaxSize);
			fos.close();
			return_value = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return return_value;
	}

	public static boolean fromNative_fileDelete(String inFilename) {

		try {
			// Resolves against getFilesDir, the directory openFileInput and openFileOutput use;
			// returns false if the file is absent or the delete fails.
			File file = new File(mActivity.getFilesDir(), inFilename);
			if (file.exists()) {
				if (file.delete()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void fromNative_fileRename(String inFilename,
			String inNewFilename) {

		try {
			Log.d("RENAME:" + inFilename, "TO" + inNewFilename);
			File f1 = new File(mActivity.getFilesDir(), inFilename);
			File f2 = new File(mActivity.getFilesDir(), inNewFilename);
			// Success is only logged; the caller gets no result either way.
			if (f1.renameTo(f2)) {
				Log.d("SUCCESS!", "FILE RENAMED");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final String md5(final String s) {

		return "";
	}

	public static int fromNative_GetAndroidVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	/***************************************************/
	/** Check if device must recreate recreateable contents */
	/***************************************************/
	public static boolean fromNative_isTextureReloadingRequired() {
		boolean return_value = false;
		// Always true below Honeycomb (API 11). On newer versions, it is true only when the
		// lowercased manufacturer name contains one of the two substrings listed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			return_value = true;
		else {

			String manufacturer = Build.MANUFACTURER;
			if (manufacturer.toLowerCase().contains("htc")
					|| manufacturer.toLowerCase().contains("sony")) {
				return_value = true;
			}
		}
		return return_value;
	}

	public static void fromNative_gameLoadSuccess() {
		// Reports a finished load by posting mEndSplash with no bundle.
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mEndSplash, null);
	}

	/**
	 * WEB REQUESTS
	 * 
	 */
	public static void fromNative_NewRequest(String inOptions, String inQuery,
			int inCallbackId) {

		// inOptions travels under the key url, alongside the query and the native callback id.
		Bundle bundle = new Bundle();
		bundle.putString("url", inOptions);
		bundle.putString("query", inQuery);
		bundle.putInt("callback", inCallbackId);

		Log.d("CC_ANDROID::Java::NewRequest", inQuery);
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mNewRequest, bundle);
	}

	public static void fromNative_NewRequestWithPostData(String inOptions,
			String inQuery, byte[] theByteArray, int theByteArrayCount,
			int inCallbackId) {
		Bundle bundle = new Bundle();
		bundle.putString("url", inOptions);
		bundle.putString("query", inQuery);
		bundle.putInt("callback", inCallbackId);
		// theByteArrayCount is not put into the bundle; the whole array is sent.
		bundle.putByteArray("data", theByteArray);

		Log.d("CC_ANDROID::Java::NewRequestPost", inQuery);
		SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mNewRequestPost, bundle);
	}

	public static void fromNative_cancelAlert() {
		// Called directly on the caller's thread instead of being posted.
		SnoopysStreetFairActivity.CancelAlert();
	}

	public static boolean fromNative_googlePlusCall(int callCode) {
		// Code 0 is answered synchronously. Any other code is posted as mGPlusRequest and always
		// returns false.
		if (callCode == 0) {
			return mActivity.isGPlusConnected();
		} else {

			Bundle bundle = new Bundle();
			bundle.putInt("callcode", callCode);
			SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mGPlusRequest, bundle);
		}
		return false;

	}

	public static void fromNative_FiksuRecordPurchase(String label, int cost,
			String currency) {
		// Sends the stored Android ID with cost and currency; label is not passed on.
		FiksuTrackingManager.uploadPurchaseEvent(mActivity,
				SnoopysStreetFairActivity.mAndroidID, cost, currency);
	}

	public static void fromNative_FiksuRecordEvent(String eventName) {
		Log.d("native_recorddevent", SnoopysStreetFairActivity.mAndroidID);
		// eventName is not passed on; every call uploads a registration event for the stored
		// Android ID.
		FiksuTrackingManager.uploadRegistrationEvent(mActivity,
				SnoopysStreetFairActivity.mAndroidID);
	}

	/**
	 * This and the next three tracking calls have empty bodies and accept any input.
	 */
	public static void fromNative_MPBeginTrackEvent(String eventName) {

	}

	public static void fromNative_MPEndTrackEvent() {

	}

	public static void fromNative_MPAddEventInt(String key, int value) {

	}

	public static void fromNative_MPAddEventString(String key, String value) {

	}

}
