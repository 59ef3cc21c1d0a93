// Stand-in for the Xiaomi push SDK: registerPush answers as the push service would, with a "register" command result
// carrying a new registration id, broadcast to the app's PushMessageReceiver; unregisterPush drops the id, and pushed
// messages are then no longer delivered.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

	private static volatile String sRegId;

	public static void registerPush(Context context, String appId, String appKey) {
		String regId;
		synchronized (MiPushClient.class) {
			if (sRegId == null) {
				sRegId = UUID.randomUUID().toString().replace("-", "");
			}
			regId = sRegId;
		}
		MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0L, null);
		context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_COMMAND, result));
	}

	public static void unregisterPush(Context context) {
		sRegId = null;
	}

	static boolean isRegistered() {
		return sRegId != null;
	}
}
