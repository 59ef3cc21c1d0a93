// Stand-in for the Xiaomi push SDK: the app's push receiver base. A broadcast with ACTION_RECEIVE_MESSAGE carries
// either a MiPushMessage (EXTRA_MESSAGE) or a MiPushCommandMessage (EXTRA_COMMAND); messages are dropped while unregistered.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String EXTRA_MESSAGE = "mipush_message";
	public static final String EXTRA_COMMAND = "mipush_command";

	@Override
	public void onReceive(Context context, Intent intent) {
		Object command = intent.getSerializableExtra(EXTRA_COMMAND);
		Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
		if (command instanceof MiPushCommandMessage) {
			onCommandResult(context, (MiPushCommandMessage) command);
		} else if (message instanceof MiPushMessage && MiPushClient.isRegistered()) {
			onReceiveMessage(context, (MiPushMessage) message);
		}
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
