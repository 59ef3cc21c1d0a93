/*
 * Debounces clicks app-wide with one shared timestamp of the last accepted click.
 */
package com.sohu.sohucinema.util;

import android.os.SystemClock;

public class CommonUtils {

	/** 两次点击的最小间隔 */
	private static final long MIN_CLICK_INTERVAL = 500;

	private static long sLastClickTime;

	/**
	 * 距上次点击不足MIN_CLICK_INTERVAL时返回true（此次点击应忽略）
	 */
	public static synchronized boolean isFastFrequentlyClick() {
		long now = SystemClock.elapsedRealtime();
		// Only accepted clicks update the time: accepted at 1000 ms, 1300 ignored, 1600 accepted.
		if (sLastClickTime != 0 && now - sLastClickTime >= 0 && now - sLastClickTime < MIN_CLICK_INTERVAL) {
			return true;
		}
		sLastClickTime = now;
		return false;
	}
}
