// Stand-in for the maker's common toolbox: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.toolbox;

import java.io.File;

import android.os.Environment;

public class StorageUtils {
	public static boolean isSDCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外部存储根目录，以 "/" 结尾 */
	public static String getSdCardPath() {
		File dir = Environment.getExternalStorageDirectory();
		String path = (dir == null) ? "" : dir.getAbsolutePath();
		return path.endsWith(File.separator) ? path : path + File.separator;
	}
}
