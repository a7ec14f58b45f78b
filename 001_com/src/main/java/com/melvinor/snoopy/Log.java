package com.melvinor.snoopy;

/**
 * The game's logging: passes each message on to android.util.Log, but only while logging is
 * enabled (the activity enables it for debuggable builds).
 */
public class Log {

	/**
	 * Off until enableLogging(true) is called. Messages sent before then are dropped, not held
	 * back.
	 */
	private static boolean mEnabled = false;

	public static void enableLogging(boolean enabled) {
		mEnabled = enabled;
	}

	public static void d(String tag, String msg) {
		if (mEnabled) android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (mEnabled) android.util.Log.e(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (mEnabled) android.util.Log.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (mEnabled) android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (mEnabled) android.util.Log.w(tag, msg);
	}
}
