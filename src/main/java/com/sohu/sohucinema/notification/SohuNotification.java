/*
 * Base class for status bar notifications. Subclasses supply the Notification, an integer id
 * through getNotificationType and a tag, and this class posts, cancels or clears them through the
 * system NotificationManager. Posting and cancelling both use the tag and id pair, so a subclass
 * must return the same values each time for a cancel to reach what it posted.
 */
package com.sohu.sohucinema.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;

/**
 * 状态栏通知基类
 * 
 */
public abstract class SohuNotification {
	private static final String TAG = "SohuNotification";

	public static final int NOTIFICATION_PUSH_START = 3000;

	public static String versionChar = "v";

	public void showNotification(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
		Notification notification = getNotification(context);
		// A null result from the subclass means there is nothing to show, so notify is skipped.
		if (notification != null) {
			LogUtils.d(TAG, "getNotification ================ notify");
			manager.notify(getNotificationTag(), getNotificationType(),
					notification);
		}
	}

	public void cancelNotification(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
		// An empty or null tag falls back to cancelling by id alone, which only matches a
		// notification posted without a tag.
		if (StringUtils.isEmpty(getNotificationTag())) {
			manager.cancel(getNotificationType());
		} else {
			manager.cancel(getNotificationTag(), getNotificationType());
		}
	}

	public static void cancelAllNotification(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getApplicationContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

	public abstract Notification getNotification(Context context);

	public abstract int getNotificationType();

	public abstract String getNotificationTag();

}
