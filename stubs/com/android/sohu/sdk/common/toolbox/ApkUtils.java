// Stand-in for the maker's common toolbox: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.toolbox;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

public class ApkUtils {
	/** 调起系统安装界面 */
	public static void installApk(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}

	/** 文件能被解析成安装包时为 true */
	public static boolean isEffectiveApk(String path, Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
			return info != null;
		} catch (Exception e) {
			LogUtils.e(e);
			return false;
		}
	}
}
