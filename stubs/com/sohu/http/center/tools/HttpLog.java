// Stand-in for the maker's request library: a small working replacement, written from its callers.
package com.sohu.http.center.tools;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.daylily.http.DaylilyRequest;

/** 请求库的日志 */
public class HttpLog {
	private static final String TAG = "HttpLog";

	public static void debug(String msg) {
		LogUtils.d(TAG, msg);
	}

	public static void error(Throwable e) {
		LogUtils.e(TAG, String.valueOf(e));
	}

	public static void logRequest(DaylilyRequest request, String msg) {
		LogUtils.d(TAG, msg + " : " + (request == null ? null : request.getCacheKey()));
	}
}
