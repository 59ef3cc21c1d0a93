/*
 * Wraps one private SharedPreferences file with typed reads and writes. Writes use commit, which
 * blocks until stored and returns whether it succeeded. The constructor opens the file and then
 * calls the subclass hook, so the subclass's own fields are not yet initialised while the hook
 * runs. The hook should use only the inherited members.
 */
package com.sohu.sohucinema.control.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对一个SharedPreferences文件的读写封装。文件的版本号单独保存，0表示尚未设置；
 * 子类在initPreferenceChanges中按版本号做迁移，构造时调用。
 */
public abstract class PreferencesWriter {
    /**
     * This key is stored in the same file as the data, so subclasses must not use it for their own
     * values.
     */
    private static final String KEY_VERSION = "preferences_version";

    protected Context mContext;
    private final SharedPreferences mPreferences;

    public PreferencesWriter(Context context, String fileName) {
        mContext = context;
        mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        initPreferenceChanges();
    }

    protected abstract void initPreferenceChanges();

    public SharedPreferences getPreference() {
        return mPreferences;
    }

    public int getVersion() {
        return mPreferences.getInt(KEY_VERSION, 0);
    }

    public boolean updateVersion(int version) {
        // Compare the result with false to detect a failed write; a failed write leaves the old
        // version in place.
        return mPreferences.edit().putInt(KEY_VERSION, version).commit();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public boolean updateValue(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    public boolean updateValue(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean updateValue(String key, long value) {
        return mPreferences.edit().putLong(key, value).commit();
    }
}
