/*
 * Gathers the common fields attached to log records: a path under the app's files directory,
 * session ids, the user's passport, and network and SIM details read from system services. The
 * getters return Strings and fall back to "" or "0" when a source is missing, so callers can put
 * results straight into a log line. The context comes from the application singleton, so these
 * calls need the application to exist first.
 */
package com.sohu.sohucinema.control.log.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.system.SohuApplication;

import java.io.File;

/**
 * 日志公共参数：存储目录、网络与SIM信息、用户信息
 */
public class LoggerUtil {

    /** 应用files目录下name对应的路径（目录或文件） */
    public static String getLogDir(String name) {
        // For example, "log" gives <filesDir>/log. Nothing is created on disk here.
        return SohuApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + name;
    }

    public static String getEnterId() {
        String id = AppContext.getInstance().getEnterId();
        // A missing id becomes "" so that joining strings never writes "null".
        return id == null ? "" : id;
    }

    public static String getStartId() {
        String id = AppContext.getInstance().getStartId();
        return id == null ? "" : id;
    }

    /** 新用户"1"，否则"0" */
    public static String isNewUser() {
        return AppContext.getInstance().isNewUser() ? "1" : "0";
    }

    public static String getPassport() {
        UserManager userManager = UserManager.getInstance();
        // The session check guards getPassport: a logged-in flag with no session object would
        // otherwise throw.
        if (userManager.isLogin() && userManager.getmUserSession() != null) {
            String passport = userManager.getmUserSession().getPassport();
            return passport == null ? "" : passport;
        }
        return "";
    }

    /** wifi、2g、3g、4g，无网络时为空串 */
    @SuppressWarnings("deprecation")
    public static String getNetworkType() {
        try {
            // If the service is missing, cm is null, info is null and the result is "".
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            // Any connected type that is not mobile, such as Ethernet, is reported as "wifi".
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return "wifi";
            }
            // For example, EDGE gives "2g" and LTE gives "4g". Any other subtype, including
            // unknown ones, falls through to "3g".
            switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "3g";
            }
        } catch (Exception e) {
            // Service or permission failures are reported the same way as having no network.
            return "";
        }
    }

    /** 有可用SIM卡"1"，否则"0" */
    public static String getSimState() {
        TelephonyManager tm = getTelephonyManager();
        // Only SIM_STATE_READY counts. Absent, locked or unknown states give "0".
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY ? "1" : "0";
    }

    public static String getPhoneLAC() {
        GsmCellLocation location = getCellLocation();
        // Empty when no GSM cell location is available, for example on CDMA or without location
        // permission.
        return location == null ? "" : String.valueOf(location.getLac());
    }

    public static String getPhoneCellId() {
        GsmCellLocation location = getCellLocation();
        return location == null ? "" : String.valueOf(location.getCid());
    }

    /** 当前网络的运营商代码（MCC+MNC） */
    public static String getPhoneWebInfo() {
        TelephonyManager tm = getTelephonyManager();
        // Empty when the telephony service is missing or the operator is null.
        String operator = tm == null ? null : tm.getNetworkOperator();
        return operator == null ? "" : operator;
    }

    @SuppressWarnings("deprecation")
    private static GsmCellLocation getCellLocation() {
        try {
            TelephonyManager tm = getTelephonyManager();
            // The instanceof test guards the cast, so a non-GSM location, or a null one, leads to
            // the null return below.
            if (tm != null && tm.getCellLocation() instanceof GsmCellLocation) {
                return (GsmCellLocation) tm.getCellLocation();
            }
        } catch (Exception e) {
            // 没有定位权限
        }
        return null;
    }

    private static TelephonyManager getTelephonyManager() {
        // This can be null on devices without telephony, which is why every caller checks for
        // null.
        return (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static Context getContext() {
        return SohuApplication.getInstance().getApplicationContext();
    }
}
