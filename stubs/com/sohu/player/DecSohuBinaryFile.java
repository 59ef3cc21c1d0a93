// Stand-in for the maker's native player unpacker: the stand-in player has no native binary, so there is nothing to unpack.
package com.sohu.player;

import android.content.Context;

public class DecSohuBinaryFile {
	public static void dec2SBF(Context context, String path) {
		// 无需解包：替代播放器没有本地库
	}
}
