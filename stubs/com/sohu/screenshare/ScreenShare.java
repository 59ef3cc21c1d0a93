// Stand-in for the maker's screen-share library: hands out the one simulated DLNA protocol.
package com.sohu.screenshare;

import com.sohu.screenshare.protocol.ScreenShareProtocol;

public class ScreenShare {
	private static final ScreenShare sInstance = new ScreenShare();
	private final ScreenShareProtocol mProtocol = new ScreenShareProtocol();

	public static ScreenShare getInstance() {
		return sInstance;
	}

	/** 任何协议号（DLNA 为 257）都返回同一个模拟协议 */
	public ScreenShareProtocol getProtocol(int type) {
		return mProtocol;
	}
}
