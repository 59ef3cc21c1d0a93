/*
 * Collects app and device identifiers as strings, turning nulls and failures into empty strings.
 * Uid, device model, device id and gid are first read from PreferenceTools. They are computed and
 * saved only when the saved value is empty, so later calls return the same value. generateGID also
 * records in sGenType whether this process created the gid or found one saved.
 */
package com.sohu.sohucinema.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.system.AppConfigHelper;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.system.PropertiesHelper;
import com.sohu.sohucinema.system.SohuApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.UUID;

/**
 * 设备与应用的标识信息（版本、厂商、型号、uid、gid等）
 */
public class DeviceInfoUtils {

	private static final String TAG = DeviceInfoUtils.class.getSimpleName();

	/** gid来源：1 本次新生成，2 读取已保存的 */
	private static final int GEN_TYPE_NEW = 1;
	private static final int GEN_TYPE_SAVED = 2;
	/**
	 * 0 until generateGID first runs in this process, then set once and kept.
	 */
	private static int sGenType;

	/** 应用版本名，如 1.0.0 */
	public static String getAppVersion() {
		try {
			Context context = SohuApplication.getInstance();
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				return info.versionName;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "getAppVersion", e);
		}
		// Empty when the package has no version name or the lookup throws.
		return "";
	}

	public static String getSystemVersion() {
		return notNull(Build.VERSION.RELEASE);
	}

	public static String getManufacturer() {
		return notNull(Build.MANUFACTURER);
	}

	/** 编译号，来自common.properties的buildNo */
	public static String getBuildNo() {
		return notNull(PropertiesHelper.getValueA(PropertiesHelper.PROPERTIES_COMMON_PATH, PropertiesHelper.BUILDNO));
	}

	/** 渠道号，来自common.properties的partnerNo，没有时用应用配置的pn */
	public static String getPartnerNo() {
		String partnerNo = PropertiesHelper.getValueA(PropertiesHelper.PROPERTIES_COMMON_PATH, PropertiesHelper.PARTNERNO);
		// An empty partnerNo in the properties falls back to AppConfigHelper's pn.
		return StringUtils.isEmpty(partnerNo) ? AppConfigHelper.getPn() : partnerNo;
	}

	/** /proc/cpuinfo中的Serial，读不到时为空串 */
	public static String getCPUSerialNumber() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("Serial")) {
					int index = line.indexOf(':');
					// Takes the first line starting with "Serial" and returns the text after its
					// first colon, trimmed. A line with no colon, no such line, or a read error
					// gives an empty string.
					return index < 0 ? "" : line.substring(index + 1).trim();
				}
			}
		} catch (Exception e) {
			LogUtils.d(TAG, "getCPUSerialNumber: " + e.getMessage());
		} finally {
			// Close failures are ignored, since the result is already decided.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return "";
	}

	/** 系统中有su即视为已root */
	public static boolean isRootSystem() {
		// Only these four fixed su paths are checked.
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su" };
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/** 设备唯一标识，首次由IMEI和ANDROID_ID生成后保存 */
	public static synchronized String getUid(Context context) {
		String uid = PreferenceTools.getUid(context);
		if (StringUtils.isEmpty(uid)) {
			// The seed is IMEI followed by ANDROID_ID; when both are empty, a random UUID is used
			// instead.
			String seed = getIMEINoCache(context) + getAndroid_id(context);
			if (StringUtils.isEmpty(seed)) {
				seed = UUID.randomUUID().toString();
			}
			// The saved uid is the lowercase hex of the seed's MD5. Synchronization keeps
			// concurrent first calls from saving different values.
			uid = HexUtil.bytes2Hex(MD5.getMD5(seed.getBytes())).toLowerCase();
			PreferenceTools.updateUid(context, uid);
		}
		return uid;
	}

	/** 设备型号，首次读取后保存 */
	public static String getDeviceModel(Context context) {
		String model = PreferenceTools.getDeviceModel(context);
		if (StringUtils.isEmpty(model)) {
			model = notNull(Build.MODEL);
			PreferenceTools.updateDeviceModel(context, model);
		}
		return model;
	}

	/** 设备id：IMEI，没有时用ANDROID_ID，首次读取后保存 */
	public static synchronized String getDeviceId(Context context) {
		String deviceId = PreferenceTools.getDeviceId(context);
		if (StringUtils.isEmpty(deviceId)) {
			deviceId = getIMEINoCache(context);
			if (StringUtils.isEmpty(deviceId)) {
				deviceId = getAndroid_id(context);
			}
			// An empty id is not saved, so the lookup runs again on the next call.
			if (StringUtils.isNotEmpty(deviceId)) {
				PreferenceTools.updateDeviceId(context, deviceId);
			}
		}
		return deviceId;
	}

	/** SIM卡运营商代码（MCC+MNC） */
	public static String getMobileNetwrokCode(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? "" : notNull(tm.getSimOperator());
		} catch (Exception e) {
			return "";
		}
	}

	/** 返回本次gid的来源：1 新生成，2 已保存的 */
	public static int getmGenType(Context context) {
		// Asking for the type may create and save a gid as a side effect.
		if (sGenType == 0) {
			generateGID(context);
		}
		return sGenType;
	}

	/** 取已保存的gid，没有时生成并保存 */
	public static synchronized String generateGID(Context context) {
		String gid = PreferenceTools.getGid(context);
		if (StringUtils.isEmpty(gid)) {
			// A UUID string is 36 characters with four hyphens, so the gid is 32 hex characters.
			gid = UUID.randomUUID().toString().replace("-", "");
			PreferenceTools.updateGid(context, gid);
			if (sGenType == 0) {
				sGenType = GEN_TYPE_NEW;
			}
		} else if (sGenType == 0) {
			sGenType = GEN_TYPE_SAVED;
		}
		return gid;
	}

	@SuppressWarnings("deprecation")
	public static String getHWSerialNumber(Context context) {
		return notNull(Build.SERIAL);
	}

	@SuppressWarnings("deprecation")
	public static String getIMEINoCache(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? "" : notNull(tm.getDeviceId());
		} catch (Exception e) {
			// 没有READ_PHONE_STATE权限
			return "";
		}
	}

	public static String getIMSINoCache(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? "" : notNull(tm.getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroid_id(Context context) {
		try {
			// Any failure of the ANDROID_ID lookup gives an empty string.
			return notNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	private static String notNull(String value) {
		return value == null ? "" : value;
	}
}
