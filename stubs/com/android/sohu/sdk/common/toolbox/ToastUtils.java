// Stand-in for the maker's common toolbox: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.toolbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** 同一时间只显示一个 Toast，新的替换旧的 */
public class ToastUtils {
	private static String sTag = "ToastUtils";
	private static Toast sToast;

	public static void initToast(String tag) {
		if (tag != null) {
			sTag = tag;
		}
	}

	public static void ToastShort(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void ToastShort(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void ToastLong(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	public static void ToastLong(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void ToastShortAnyWhere(Context context, int resId) {
		ToastShort(context, resId);
	}

	public static void ToastShortAnyWhere(Context context, String text) {
		ToastShort(context, text);
	}

	public static synchronized void hide() {
		if (sToast != null) {
			sToast.cancel();
			sToast = null;
		}
	}

	/** 任意线程可调用，不在主线程时切回主线程显示 */
	private static void show(final Context context, final String text, final int duration) {
		if (context == null || StringUtils.isEmpty(text)) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					show(context, text, duration);
				}
			});
			return;
		}
		synchronized (ToastUtils.class) {
			hide();
			LogUtils.d(sTag, "toast: " + text);
			sToast = Toast.makeText(context.getApplicationContext(), text, duration);
			sToast.show();
		}
	}
}
