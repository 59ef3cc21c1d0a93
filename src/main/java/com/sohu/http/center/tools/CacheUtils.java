/*
 * Keeps the process-wide cache locations and trims the image cache. initiateDirectory must run
 * first: it stores the application Context and picks the app's external files directory as root.
 * Until then, or when that directory is unavailable, the subdirectory getters and
 * getImageFileForKey return null. Image files use the same ".ich" extension that
 * ImageCacheListener uses. removeCacheIfNoSpaceLeft deletes the least recently modified images
 * when the cache grows too large or external space runs low, and an AtomicBoolean lets only one
 * trim run at a time.
 */
package com.sohu.http.center.tools;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.android.sohu.sdk.common.toolbox.FileUtils;
import com.android.sohu.sdk.common.toolbox.NetworkUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;

public class CacheUtils {
	private static Context appContext = null;
	// 确定要存储的根目录
	private static File rootCacheDir = null;
	
	private static final String imageCacheDirName = "IMAGE";
	private static final String dataCacheDirName = "DATACACHE";
	private static final int oneMegabyte = 1024 * 1024;
	/**
	 * Trimming starts when the image directory exceeds 100 MB or free external space falls below
	 * 20 MB.
	 */
	private static final int minFreeSpace = 20 * oneMegabyte;
	private static final int maxCacheSize = 100 * oneMegabyte;
	
	private static final String imageFileExt = ".ich";
	private static AtomicBoolean cleanupRunning = new AtomicBoolean(false);
	
	
	public static Context getContext() {
		return appContext;
	}
	
	public static File getRootCacheDir() {
		return rootCacheDir;
	}
	public static File getDataCacheDir() {
		return getOrCreateSubDir(dataCacheDirName);
	}

	public static File getImageCacheDir() {
		return getOrCreateSubDir(imageCacheDirName);
	}

	public static String getImageFileExt() {
		return imageFileExt;
	}
	
	public static void removeCacheIfNoSpaceLeft() {
		// A caller that loses this race returns at once without waiting for the running trim.
		if (cleanupRunning.compareAndSet(false, true)) {// false表示当前没有清除cache的动作
			try {
				int imageCacheSize = 0;
				File file = CacheUtils.getImageCacheDir();
				if (file != null) {
					File[] files = file.listFiles();
					if (files == null) {
						return;
					}

					for (int i = 0; i < files.length; i++) {
						imageCacheSize += files[i].length();
					}
					HttpLog.debug("current image cache size is : " + imageCacheSize);

					// Example: 125,829,120 bytes (120 MB) of images gives a target of (int)(0.4 ×
					// 125,829,120 + 1) = 50,331,649 bytes to delete; low free space alone also
					// triggers this, removing at least 40% of whatever is cached.
					if (imageCacheSize > maxCacheSize
							|| minFreeSpace > getExternalFreeSpace()) {
						// delete 4 / 10
						int targetSize = (int) (0.4 * imageCacheSize + 1);

						// Oldest first, so files refreshed by touchFile survive longer.
						Arrays.sort(files, new FileAgeComparator());

						int deletedSize = 0;
						for (int i = 0; i < files.length; i++) {
							int tempSize = (int) files[i].length();
							long modifyTime = files[i].lastModified();
							// Only files actually deleted count toward the target; if the loop
							// ends without reaching it, no further pass runs.
							if (files[i].delete()) {
								deletedSize += tempSize;
								HttpLog.debug("file removed, lastModify time is:"
										+ modifyTime);
							}
							if (deletedSize >= targetSize) {
								// The recount after deletion is only logged.
								files = file.listFiles();
								int imageCacheSizeAfterDelete = 0;
								for (int j = 0; j < files.length; j++) {
									imageCacheSizeAfterDelete += files[j]
											.length();
								}
								HttpLog.debug("image cache size after delete is : "
										+ imageCacheSizeAfterDelete);
								break;
							}
						}
					}
				}
			} finally {
				// Cleared in finally, so an early return or an exception does not block every
				// later trim.
				cleanupRunning.set(false);// 将当前正在清理cache的标志位置空，则下次将可以继续清理cache
			}

		}
	}

	private static int getExternalFreeSpace() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		int freeSpace = (int) ((double) statFs.getAvailableBlocks() * (double) statFs
				.getBlockSize());
		return freeSpace;
	}

	private static File getOrCreateSubDir(String dirName) {
		File file = null;
		if (rootCacheDir != null) {
			file = new File(rootCacheDir, dirName);
			if (file !=null && !file.exists()) {
				file.mkdirs();
			}
		}
		return file;
	}

	public static void initiateDirectory(Context context) {
		appContext = context;
		rootCacheDir = findRootDir(context);
		if (rootCacheDir == null) {
			HttpLog.debug("sd card may not exists");
		} else {
			if (!rootCacheDir.exists()) {
				rootCacheDir.mkdirs();
			}
		}
	}

	protected static File findRootDir(Context context) {
		File rootDir = null;
		// This is the app-specific external directory; it is null when external storage is
		// unavailable, and a failed mkdirs also leaves root null.
		File externalFileDirs = context.getExternalFilesDir(null);

		if (externalFileDirs != null) {
			HttpLog.debug("externalFileDirs  is : " + externalFileDirs.getAbsolutePath());
			if (!externalFileDirs.exists()) {
				if (!externalFileDirs.mkdirs()) {
					HttpLog.debug("Unable to create external cache directory");
				} else {
					rootDir = externalFileDirs;
				}
			} else {
				rootDir = externalFileDirs;
			}
		}
		return rootDir;
	}
	
	public static boolean isOnline() {
		// Depends on appContext, so initiateDirectory must have run first.
		return NetworkUtils.isOnline(appContext);
	}

	public static File getImageFileForKey(String key) {
		File dir = getImageCacheDir();
		return (dir == null) ? null : new File(dir, FileUtils.getFilenameForKey(key, imageFileExt));
	}

	static private class FileAgeComparator implements Comparator {
		@Override
		public int compare(Object left, Object right) {
			return compareLastModified((File) left, (File) right);
		}

		public int compareLastModified(File left, File right) {
			// Ascending by last-modified time; equal times compare as 0.
			return left.lastModified() > right.lastModified() ? 1
					: (left.lastModified() == right.lastModified() ? 0 : -1);
		}
	}
}
