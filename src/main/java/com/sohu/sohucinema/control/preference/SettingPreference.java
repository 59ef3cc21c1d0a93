/*
 * Holds user-facing settings in the preference file "sohu_settings": the push time range, the push
 * on/off switch and the Honey comb switch. Each is read with an inherited getter and a default,
 * and written through updateValue. The version hook only records VERSION and performs no
 * migration. Listener registration is passed through to the SharedPreferences object returned by
 * getPreference(), so callers can react when any of these keys change.
 */
package com.sohu.sohucinema.control.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingPreference extends PreferencesWriter {
    private static final String FILE_NAME = "sohu_settings";
    private static final int VERSION = 1;
    public static final String KEY_PUSH_TIME_RANGE = "push_time_range";// 推送时间段
    /**
     * This is returned unchanged when nothing has been stored. Neither this class nor
     * updatePushTimeRange parses or validates the "HH:MM-HH:MM" form.
     */
    private static final String DEFAULT_PUSH_TIME_RANGE = "08:00-22:00";
    public static final String KEY_PUSH_RECEIVE_FLAG = "push_receive_flag";// 推送开关
    public static final String KEY_HONEY_COMB_FLAG = "hone_comb_flag";// Honey
                                                                      // comb开关

    public SettingPreference(Context context) {
        super(context, FILE_NAME);
    }

    @Override
    protected void initPreferenceChanges() {
        // There is no migration step, so a version mismatch only writes the current VERSION.
        int oldVersion = getVersion();
        if (oldVersion != VERSION) {
            updateVersion(VERSION);
        }
    }

    /**
     * 获取推送时间设置范围，比如：08:00-22:00
     * 
     * @return
     */
    public String getPushTimeRange() {
        return getString(KEY_PUSH_TIME_RANGE, DEFAULT_PUSH_TIME_RANGE);
    }

    /**
     * 更新推送时间段
     * 
     * @param range 时间范围，比如：08:00-22:00
     * @return
     */
    public boolean updatePushTimeRange(String range) {
        return updateValue(KEY_PUSH_TIME_RANGE, range);
    }

    /**
     * 推送是否打开
     * 
     * @return
     */
    public boolean isPushEnabled() {
        // Push is treated as enabled until updatePushFlag(false) has been stored.
        return getBoolean(KEY_PUSH_RECEIVE_FLAG, true);
    }

    /**
     * 修改推送开关
     * 
     * @param isReceive
     * @return
     */
    public boolean updatePushFlag(boolean isReceive) {
        return updateValue(KEY_PUSH_RECEIVE_FLAG, isReceive);
    }

    /**
     * 是否需要显示Honey comb
     * 
     * @return
     */
    public boolean isHoneyCombNotify() {
        // The default is true, so the Honey comb notice counts as wanted until it is switched off.
        return getBoolean(KEY_HONEY_COMB_FLAG, true);
    }

    /**
     * 设置Honey Comb的开关
     * 
     * @param isNotify
     * @return
     */
    public boolean updateHoneyCombFlag(boolean isNotify) {
        return updateValue(KEY_HONEY_COMB_FLAG, isNotify);
    }

    /**
     * 设置监听器
     * 
     * @param listener
     */
    public void registerOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences keeps only a weak reference to registered listeners, so the caller
        // must hold the listener itself or it may stop receiving changes.
        getPreference().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreference().unregisterOnSharedPreferenceChangeListener(listener);
    }
}
