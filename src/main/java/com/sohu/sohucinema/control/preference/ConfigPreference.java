/*
 * Keeps the app's configuration values in the preference file "config", reading each through an
 * inherited getter with a per-key default and writing through the inherited updateValue. The
 * values are user and group ids, device id and model, a push registration id, a loading-image URL,
 * an online-URL toggle, a first-install flag and two timestamps. The initPreferenceChanges
 * override compares the stored version with VERSION. When the stored version is 0 it empties the
 * older "setting" file, and it then records VERSION so that a later run which reads back 1 skips
 * that step.
 */
package com.sohu.sohucinema.control.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPreference extends PreferencesWriter {
    public static final String XMPUSH_REG_ID = "xmpush_reg_id";
    private static final String FILE_NAME = "config";
    private static final String DEFAULT_STRING = "";
    private static final String KEY_NEW_GID = "new_gid";
    private static final String KEY_UID = "new_uid";
    // 每次修改配置时,需要升级版本号,VERSION的起始版本号为1
    private static final int VERSION = 1;
    private static final String DEFAULT_GID = "";
    private static final String DEFAULT_UID = "";
    public static final String NAVLOADING_IMAGE_FILE_NAME = "sohu_nav_loading_image.jpg";
    public static final String ACTIVE_TIME = "active_time";
    public static final String NAV_LOADING_IMAGE_UPDATE_URL = "nav_loading_image_update_url";
    public static final String INSTALL_SOHUCINEMA_APP = "install_sohucinema_app";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_MODEL = "device_model";
    public static final String ONLINE_URL_TOGGLE = "ONLINE_URL_TOGGLE";
    public static final String LAST_BACKTO_BACKGROUND = "last_backto_background";
    private static final boolean DEFAULT_ONLINE_URL_TOGGLE = true;

    public ConfigPreference(Context context) {
        super(context, FILE_NAME);
    }

    @Override
    protected void initPreferenceChanges() {
        // Worked cases: a stored version of 0 clears the old file and then writes 1, while a
        // stored version of 1 changes nothing.
        int oldVersion = getVersion();
        if (oldVersion == 0) {
            changeFromVersion0();
        }

        // This runs after the migration, so the new version is only recorded once the old file has
        // already been cleared.
        if (oldVersion != VERSION) {
            updateVersion(VERSION);
        }
    }

    @SuppressLint("InlinedApi")
    private void changeFromVersion0() {
        // MODE_MULTI_PROCESS comes from a newer API level than the minimum, which is why the
        // method carries the InlinedApi suppression.
        SharedPreferences sharePreferences_old = mContext.getSharedPreferences(
                "setting", Context.MODE_MULTI_PROCESS);
        // commit() writes synchronously, and its boolean result is ignored here, so a failed clear
        // still lets the version update go ahead.
        sharePreferences_old.edit().clear().commit();
    }

    public String getUid() {
        return getString(KEY_UID, DEFAULT_UID);
    }

    public boolean updateUid(String uid) {
        return updateValue(KEY_UID, uid);
    }

    public String getGid() {
        return getString(KEY_NEW_GID, DEFAULT_GID);
    }

    public boolean updateGid(String gid) {
        return updateValue(KEY_NEW_GID, gid);
    }

    public boolean updateLoadingEditorImageUrl(String url) {
        return updateValue(NAV_LOADING_IMAGE_UPDATE_URL, url);
    }

    public String getLoadingEditorImageUrl() {
        return getString(NAV_LOADING_IMAGE_UPDATE_URL, DEFAULT_STRING);
    }

    /**
     * The default is true, so the toggle reads as on until someone explicitly stores false.
     */
    public boolean getOnlineUrlToggle() {
        return getBoolean(ONLINE_URL_TOGGLE, DEFAULT_ONLINE_URL_TOGGLE);
    }

    public boolean updateOnlineUrlToggle(boolean value) {
        return updateValue(ONLINE_URL_TOGGLE, value);
    }

    public boolean updateDeviceModel(String deviceModel) {
        return updateValue(DEVICE_MODEL, deviceModel);
    }

    public String getDeviceModel() {
        return getString(DEVICE_MODEL, "");
    }

    public boolean updateXMPushRegId(String regId) {
        return updateValue(XMPUSH_REG_ID, regId);
    }

    public String getXMPushRegId() {
        return getString(XMPUSH_REG_ID, "");
    }

    public boolean isFirstInstallApp() {
        // The default is true, so a fresh install reports itself as the first one until
        // updateFirstInstallApp(false) is stored.
        return getBoolean(INSTALL_SOHUCINEMA_APP, true);
    }

    public boolean updateFirstInstallApp(boolean isFirst) {
        return updateValue(INSTALL_SOHUCINEMA_APP, isFirst);
    }

    public boolean updateDeviceId(String deviceId) {
        return updateValue(DEVICE_ID, deviceId);
    }

    public String getDeviceId() {
        return getString(DEVICE_ID, "");
    }

    // 获取上次后台到前台的时间
    public long getLastBackToBackGround() {
        // The -1 default lets callers tell that no value has been recorded yet, as distinct from a
        // real time.
        return getLong(LAST_BACKTO_BACKGROUND, -1L);
    }

    // 更新上次后台到前台的时间
    public boolean updateLastBackToBackGround(long value) {
        return updateValue(LAST_BACKTO_BACKGROUND, value);
    }
    
    // 获取上次启动App的时间
    public long getLastActiveTime() {
        // The 0 default means the first positive time passed to updateLastActiveTime is always
        // accepted.
        return getLong(ACTIVE_TIME, 0L);
    }

    // 更新启动时间
    public boolean updateLastActiveTime(long value) {
        // Only a strictly later time is stored. For example, with 1000 stored, 900 or 1000 returns
        // false and writes nothing, while 1200 is written. A zero or negative value is never
        // stored.
        if (value > getLastActiveTime()) {
            return updateValue(ACTIVE_TIME, value);
        } else {
            return false;
        }
    }
}
