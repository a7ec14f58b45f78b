package com.melvinor.snoopy;

import android.app.Application;

import com.android.vending.expansion.zipfile.ZipResourceFile;

public class SnoopyApplication extends Application
{
	// ===========================================================
	// Constants
	// ===========================================================

	/**
	 * This is the package file version of the package file that was last
	 * uploaded. One would need to change this to match the version code used
	 * when uploading the APK.
	 */
	public static final int MAIN_XAPK_VERSION = 25;
	/**
	 * Zero means no patch expansion file.
	 */
	public static final int PATCH_XAPK_VERSION = 0;
	/**
	 * Request codes must stay distinct so activity results can be told apart.
	 */
	public static final int PURCHASEACTIVITY_REQUESTCODE = 0;
	public static final int REFERALACTIVITY_REQUESTCODE = 1;
	public static final int REQUEST_CODE_RESOLVE_ERR = 2;
	public static final int REQUEST_CODE_DOWNLOADACTIVITY = 3;

	public static final boolean mIsxAPKSupported = true;

	public static ZipResourceFile expansionFile = null;

	/**
	 * This is the size in bytes of the package file for the version code
	 * above. The size is used to determine whether the package file
	 * downloaded completely and is the right size.
	 */
	 public static final long MAIN_XAPK_FILE_SIZE = 32097221L;
	 /**
	  * Zero matches the absent patch file.
	  */
	 public static final long PATCH_XAPK_FILE_SIZE = 0L;

}
