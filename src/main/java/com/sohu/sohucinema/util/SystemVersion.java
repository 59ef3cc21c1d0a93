/*
 * Static checks for whether the device API level is at least 19 or at least 16.
 */
package com.sohu.sohucinema.util;

import android.os.Build;

public class SystemVersion {

	@SuppressWarnings("unused")
	private static final String TAG = SystemVersion.class.getSimpleName();
	
	public static boolean hasKitkat() {
		return Build.VERSION.SDK_INT >= 19;
	}
	
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= 16;
	}

}
