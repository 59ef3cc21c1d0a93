/*
 * Lazily builds one shared set of three Storage objects, all rooted in the logger directory, and
 * maps a saved log file back to the storage whose suffix it carries. LogService's SendThread uses
 * getStorageByFile to read and rewrite files, and the typed getters return each storage.
 */
package com.sohu.sohucinema.control.log.util;

import android.text.TextUtils;

import com.sohu.sohucinema.control.log.storage.PlayQualityStorage;
import com.sohu.sohucinema.control.log.storage.Storage;
import com.sohu.sohucinema.control.log.storage.UserActionStorage;
import com.sohu.sohucinema.control.log.storage.VideoPlayStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * factory to get the storage.
 */
public class StorageFactory {

    private static StorageFactory instance;

    /**
     * Synchronized so that concurrent first calls create and initialise a single instance;
     * initStorages runs before the instance is returned.
     */
    public static synchronized StorageFactory getInstance() {
        if (instance == null) {
            instance = new StorageFactory();
            instance.initStorages();
        }
        return instance;
    }

    private final List<Storage> mStorages = new ArrayList<Storage>();

    private UserActionStorage mUserActionStorage;
    private VideoPlayStorage mVideoPlayStorage;
    private PlayQualityStorage mPlayQualityStorage;

    private StorageFactory() {
    };

    /**
     * Runs only while the list is empty, so the storages are added once and in this order, which
     * is also the order getStorageByFile checks them.
     */
    private void initStorages() {
        if (mStorages.isEmpty()) {
            // video play storage.
            if (mVideoPlayStorage == null) {
                mVideoPlayStorage = new VideoPlayStorage(CacheLogItemCount.VIDEO_PLAY);
                mVideoPlayStorage.setBaseDir(LoggerUtil.getLogDir("logger"));
                mStorages.add(mVideoPlayStorage);
            }
            
            if (mUserActionStorage == null) {
                mUserActionStorage = new UserActionStorage(CacheLogItemCount.USER_ACTION);
                mUserActionStorage.setBaseDir(LoggerUtil.getLogDir("logger"));
                mStorages.add(mUserActionStorage);
            }

            if (mPlayQualityStorage == null) {
                mPlayQualityStorage = new PlayQualityStorage(
                        CacheLogItemCount.PLAY_QUALITY);
                mPlayQualityStorage.setBaseDir(LoggerUtil.getLogDir("logger"));
                mStorages.add(mPlayQualityStorage);
            }

        }

    }

    public Storage getUserActionStorage() {
        return mUserActionStorage;
    }

    public Storage getVideoPlayStorage() {
        return mVideoPlayStorage;
    }

    public Storage getPlayQualityStorage() {
        return mPlayQualityStorage;
    }

    /**
     * Returns the first storage whose suffix equals the file's suffix, ignoring case; a null
     * suffix matches none, so for a file without a dot this returns null and SendThread deletes
     * that file.
     */
    public Storage getStorageByFile(File file) {
        String fileSuffix = getFileSuffix(file);
        for (Storage s : mStorages) {
            if (s.getFileSuffix().equalsIgnoreCase(fileSuffix)) {
                return s;
            }
        }
        return null;
    }

    /**
     * The suffix keeps its dot and is taken from the absolute path, so /d/logger/123.abc gives
     * .abc; a null file or a path with no dot gives null.
     */
    private String getFileSuffix(File file) {
        String temp = null;
        if (file != null) {
            String filename = file.getAbsolutePath();
            if (!TextUtils.isEmpty(filename)) {
                int len = filename.lastIndexOf(".");
                if (len != -1) {
                    temp = filename.substring(len);
                }
            }
        }
        return temp;
    }

    /**
     * Item counts passed to each storage's constructor; every value here is 1.
     */
    protected static class CacheLogItemCount {
        static final int VIDEO_PLAY = 1;
        static final int USER_ACTION = 1;
        static final int PLAY_QUALITY = 1;
        static final int ATTENTION = 1;
        static final int BD_STAT = 1;
    }
}
