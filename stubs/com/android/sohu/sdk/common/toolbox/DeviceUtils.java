// Stand-in for the maker's common toolbox: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.toolbox;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtils {
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getBuildModel() {
		return Build.MODEL;
	}

	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	public static String getVersionRelease() {
		return Build.VERSION.RELEASE;
	}

	public static int getProcessorNumber() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** 读不到（无权限或无电话功能）时返回空串 */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			LogUtils.e(e);
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		return NetworkUtils.getLocalMacAddress(context);
	}
}
