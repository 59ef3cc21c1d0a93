// Stand-in for the maker's common toolbox: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.toolbox;

import java.util.HashMap;
import java.util.Map;

/** 按 tag 共享的计时器，时间单位为毫秒 */
public class TimerUtil {
	private static final Map<String, Timer> sTimers = new HashMap<String, Timer>();

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public static synchronized Timer getTimerByTag(String tag) {
		Timer timer = sTimers.get(tag);
		if (timer == null) {
			timer = new Timer();
			sTimers.put(tag, timer);
		}
		return timer;
	}

	public static class Timer {
		private long mElapsed;
		private long mStartAt = -1;

		public synchronized void start() {
			if (mStartAt < 0) {
				mStartAt = getCurrentTime();
			}
		}

		public synchronized void pause() {
			if (mStartAt >= 0) {
				mElapsed += Math.max(0, getCurrentTime() - mStartAt);
				mStartAt = -1;
			}
		}

		public synchronized void restart() {
			mElapsed = 0;
			mStartAt = getCurrentTime();
		}

		/** 停止并清零，返回停止前的累计时长 */
		public synchronized long stop() {
			long duration = getDuration();
			mElapsed = 0;
			mStartAt = -1;
			return duration;
		}

		public synchronized long getDuration() {
			return mElapsed + (mStartAt >= 0 ? Math.max(0, getCurrentTime() - mStartAt) : 0);
		}
	}
}
