// Stand-in for the Xiaomi push SDK: a pushed message, carried to PushMessageReceiver in a broadcast.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
	private final String mTitle;
	private final String mDescription;
	private final HashMap<String, String> mExtra;

	public MiPushMessage(String title, String description, Map<String, String> extra) {
		mTitle = title;
		mDescription = description;
		mExtra = extra == null ? null : new HashMap<String, String>(extra);
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public Map<String, String> getExtra() {
		return mExtra;
	}

	@Override
	public String toString() {
		return "MiPushMessage{title=" + mTitle + ", description=" + mDescription + ", extra=" + mExtra + "}";
	}
}
