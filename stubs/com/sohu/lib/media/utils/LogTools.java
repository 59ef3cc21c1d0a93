// Stand-in for the maker's player library: its debug log, written to logcat.
package com.sohu.lib.media.utils;

import android.util.Log;

public class LogTools {
	public static void d(String msg) {
		Log.d("SohuPlayer", msg);
	}
}
