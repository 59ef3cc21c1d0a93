// Stand-in for the maker's common toolbox: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.toolbox;

import java.util.List;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class PackageUtils {
	public static String getCurProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = (am == null) ? null : am.getRunningAppProcesses();
		if (list != null) {
			int pid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : context.getPackageName();
	}
}
