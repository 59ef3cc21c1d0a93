/*
 * Static facade over two preference stores: the push flag and the HoneyComb notify flag go to
 * SettingPreference, and every other value goes to ConfigPreference. Each method builds a new
 * preference object from the given context and forwards a single call, so nothing is cached here
 * and each read reflects the store at the moment of the call. The update methods return the
 * boolean the preference class returns, and the getters return its value unchanged.
 */
package com.sohu.sohucinema.system;

import android.content.Context;

import com.sohu.sohucinema.control.preference.ConfigPreference;
import com.sohu.sohucinema.control.preference.SettingPreference;

public final class PreferenceTools {

    private static final String TAG = PreferenceTools.class.getSimpleName();

    /**
     * Writes the user id through ConfigPreference; getUid below reads it back through the same
     * class.
     */
    public static boolean updateUid(Context context, String userId) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.updateUid(userId);
    }

    public static String getUid(Context context) {
        ConfigPreference configPreference = new ConfigPreference(context);
        String uid = configPreference.getUid();
        return uid;
    }
    
    /**
     * The group id is read through the same ConfigPreference class as the uid, not through
     * AppConstants.DEFAULT_GID.
     */
    public static String getGid(Context context) {
        ConfigPreference configPreference = new ConfigPreference(context);
        String gid = configPreference.getGid();
        return gid;
    }
    
    public static boolean updateGid(Context context, String gid) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.updateGid(gid);
    }
    
    /**
     * Stores the loading image URL as a plain string; nothing here checks its form.
     */
    public static boolean updateLoadingEditorImageUrl(Context context, String loadingEditorImageUrl) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.updateLoadingEditorImageUrl(loadingEditorImageUrl);
    }
    
    public static String getLoadingEditorImageUrl(Context context) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.getLoadingEditorImageUrl();
    }
    
    /**
     * A boolean toggle kept in ConfigPreference; getOnlineUrlToggle returns whatever was last
     * stored there.
     */
    public static boolean updateOnlineUrlToggle(Context context, boolean isOnline) {
    	ConfigPreference configPreference = new ConfigPreference(context);
	    return configPreference.updateOnlineUrlToggle(isOnline);
    }
    
    public static boolean getOnlineUrlToggle(Context context) {
    	ConfigPreference configPreference = new ConfigPreference(context);
	    return configPreference.getOnlineUrlToggle();
    }
    
    /**
     * The push setting comes from SettingPreference, not ConfigPreference, so it is stored apart
     * from the values above.
     */
    public static boolean isPushEnabled(Context context) {
        SettingPreference settingPreference = new SettingPreference(context);
        return settingPreference.isPushEnabled();
    }
    
    public static boolean updatePushFlag(Context context, boolean flag) {
        SettingPreference settingPreference = new SettingPreference(context);
        return settingPreference.updatePushFlag(flag);
    }
    
    public static boolean isHoneyCombNotify(Context context) {
        SettingPreference settingPreference = new SettingPreference(context);
        return settingPreference.isHoneyCombNotify();
    }
    
    /**
     * Pairs with isHoneyCombNotify; both go through SettingPreference.
     */
    public static boolean updateHoneyCombFlag(Context context, boolean isHoneyCombNotify) {
        SettingPreference settingPreference = new SettingPreference(context);
        return settingPreference.updateHoneyCombFlag(isHoneyCombNotify);
    }
    
    /**
     * Stores the device model string given by the caller; this class does not read it from the
     * device.
     */
    public static boolean updateDeviceModel(Context context, String deviceModel) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.updateDeviceModel(deviceModel);
    }
    
    public static String getDeviceModel(Context context) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.getDeviceModel();
    }
    
    /**
     * The push registration id is passed through unchanged in both directions.
     */
    public static boolean updateXMPushRegId(Context context, String regId) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.updateXMPushRegId(regId);
    }
    
    public static String getXMPushRegId(Context context) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.getXMPushRegId();
    }

    /**
     * The first install flag is set only through updateFirstInstallApp; this class never changes
     * it on its own.
     */
    public static boolean isFirstInstallApp(Context context) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.isFirstInstallApp();
    }

    public static boolean updateFirstInstallApp(Context context, boolean isFirstInstallApp) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.updateFirstInstallApp(isFirstInstallApp);
    }
    
    public static String getDeviceId(Context context) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.getDeviceId();
    }
    
    /**
     * The device id is whatever the caller supplies; getDeviceId returns the stored value.
     */
    public static boolean updateDeviceId(Context context, String deviceId) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.updateDeviceId(deviceId);
    }
    
    public static long getLastBackToBackGround(Context context) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.getLastBackToBackGround();
    }
    
    /**
     * Stores the time as a long; the unit is set by the caller, and getLastBackToBackGround
     * returns the same number.
     */
    public static boolean updateLastBackToBackGround(Context context, long updateTime) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.updateLastBackToBackGround(updateTime);
    }
    
    public static long getLastActiveTime(Context context) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.getLastActiveTime();
    }
    
    /**
     * Same pattern as the background time: the long value passes through unchanged to
     * ConfigPreference.
     */
    public static boolean updateLastActiveTime(Context context, long updateTime) {
        ConfigPreference configPreference = new ConfigPreference(context);
        return configPreference.updateLastActiveTime(updateTime);
    }
}
