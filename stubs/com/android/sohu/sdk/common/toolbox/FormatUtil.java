// Stand-in for the maker's common toolbox: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.toolbox;

import java.util.Locale;

public class FormatUtil {
	/** 秒数转为 mm:ss，满一小时为 h:mm:ss */
	public static String secondToString(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
		return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
	}
}
