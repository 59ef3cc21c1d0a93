/*
 * Builds a status bar notification from a PushModel. The push description becomes the ticker and
 * body text, and an empty title falls back to the app name, with a custom RemoteViews layout
 * showing both. The push type serves as the notification id under the tag pushNotification, so a
 * later push of the same type replaces the earlier one. SohuNotification.showNotification calls
 * getNotification and posts the result.
 */
package com.sohu.sohucinema.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.sohu.sohucinema.R;
import com.sohu.sohucinema.push.model.PushModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 推送通知
 * 
 */
public class PushNotification extends SohuNotification {
	public static final String TAG_PUSH_NOTIFICATION = "pushNotification";

	private final PushModel data;

	public PushNotification(Context context, PushModel data) {
		this.data = data;
	}

	@Override
	public Notification getNotification(Context context) {
		// A null push yields no notification, so showNotification posts nothing.
		if (data == null) {
			return null;
		}
		PendingIntent contentIntent;
		Intent broadCastIntent = new Intent();
		String desc = data.getDesc();
		if (TextUtils.isEmpty(desc)) {
			desc = "";
		}
		String title = data.getTitle();
		if (TextUtils.isEmpty(title)) {
			title = context.getString(R.string.app_name);
		}
		// The push type doubles as the request code, so pending intents of different types stay
		// separate, while FLAG_UPDATE_CURRENT reuses and updates the one already held for the same
		// type.
		contentIntent = PendingIntent.getBroadcast(context, data.getType(),
				broadCastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(R.drawable.ic_launcher,
				desc, System.currentTimeMillis());
		RemoteViews rv = getRemoteView(context, title, desc);
		if (rv != null) {
			notification.contentView = rv;
			notification.contentIntent = contentIntent;
			// Plain assignment replaces any other flags; FLAG_AUTO_CANCEL removes the notification
			// once it is tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		} else {
			notification = null;
		}
		return notification;
	}

	private RemoteViews getRemoteView(Context context, String title, String des) {
		RemoteViews rv = new RemoteViews("com.sohu.sohucinema",
				R.layout.notification_push_icon);
		rv.setTextViewText(R.id.tv_title, title);
		rv.setTextViewText(R.id.tv_des, des);
		return rv;
	}

	/**
	 * Formats the current device time as 24-hour HH:mm, so 2:05 pm gives 14:05; Locale.ENGLISH
	 * keeps the output in ASCII digits whatever the device locale.
	 */
	public static String getCurrentTime() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		String strDate = sdf.format(date);
		return strDate;
	}

	@Override
	public String getNotificationTag() {
		return TAG_PUSH_NOTIFICATION;
	}

	@Override
	public int getNotificationType() {
		return data.getType();
	}

}
