// Stand-in for the maker's common toolbox: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.toolbox;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "SohuCinema";
	private static boolean sDebug = false;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static boolean isDebug() {
		return sDebug;
	}

	public static void d(String tag, String msg) {
		if (sDebug) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (sDebug) Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (sDebug) Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		if (sDebug) Log.e(tag, String.valueOf(msg), t);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(Throwable t) {
		if (sDebug) Log.e(TAG, String.valueOf(t), t);
	}

	public static void p(String msg) {
		d(TAG, msg);
	}

	public static void p(String tag, String msg) {
		d(tag, msg);
	}

	public static void printStackTrace(Throwable t) {
		if (sDebug && t != null) t.printStackTrace();
	}
}
