// Stand-in for the maker's common toolbox: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.toolbox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.wifi.WifiManager;

/** 网络类型：0 无网络，1 WiFi，2 移动网络，3 其他 */
public class NetworkUtils {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;
	public static final int TYPE_OTHER = 3;

	private static int sNetworkType = -1;

	private static NetworkInfo getActiveInfo(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm == null ? null : cm.getActiveNetworkInfo();
		} catch (Exception e) {
			LogUtils.e(e);
			return null;
		}
	}

	public static void initNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			sNetworkType = TYPE_NONE;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			sNetworkType = TYPE_WIFI;
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			sNetworkType = TYPE_MOBILE;
		} else {
			sNetworkType = TYPE_OTHER;
		}
	}

	/** 上次 initNetworkType 得到的类型，未初始化时先初始化 */
	public static int getNetworkType(Context context) {
		if (sNetworkType < 0) {
			initNetworkType(context);
		}
		return sNetworkType;
	}

	public static String getNetworkStringByType(int type) {
		switch (type) {
		case TYPE_WIFI:
			return "WiFi";
		case TYPE_MOBILE:
			return "移动";
		case TYPE_OTHER:
			return "其他";
		default:
			return "无";
		}
	}

	public static boolean isOnline(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 移动网络下的代理（wap）主机，没有时返回 null */
	public static String getHostByWap(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		ProxyInfo proxy = cm.getDefaultProxy();
		return proxy == null ? null : proxy.getHost();
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			LogUtils.e(e);
			return "";
		}
	}
}
