// Stand-in for the Alipay SDK: its error log, written to logcat.
package com.alipay.sdk.util;

import android.util.Log;

public class LogUtils {
	public static void e(String msg) {
		Log.e("alipay", String.valueOf(msg));
	}
}
