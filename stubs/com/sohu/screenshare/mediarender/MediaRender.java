// Stand-in for the maker's screen-share library: a simulated renderer whose state follows the calls and whose
// position advances with SystemClock.uptimeMillis while playing.
package com.sohu.screenshare.mediarender;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.sohu.screenshare.ScreenShareException;

import java.util.Arrays;
import java.util.List;

public class MediaRender {
	private static final String PLAYING = "PLAYING";
	private static final String PAUSED = "PAUSED_PLAYBACK";
	private static final String STOPPED = "STOPPED";

	private final String mName;
	private String mState = STOPPED;
	private long mPosition;
	// 开始播放时的时钟值，仅在 PLAYING 时有效
	private long mStartedAt;

	public MediaRender(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	/** 在主线程回调已就绪 */
	public void prepare(final DeviceListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onMediaRenderPrepared(MediaRender.this);
			}
		});
	}

	public synchronized String getState() throws ScreenShareException {
		return mState;
	}

	public synchronized long getPosition() throws ScreenShareException {
		return PLAYING.equals(mState) ? mPosition + SystemClock.uptimeMillis() - mStartedAt : mPosition;
	}

	public List<String> getSupportedFormat() throws ScreenShareException {
		return Arrays.asList("mp4", "m3u8");
	}

	public synchronized void play(PlayParam param) throws ScreenShareException {
		moveTo(PLAYING, 0);
	}

	public synchronized void pause() throws ScreenShareException {
		if (PLAYING.equals(mState)) {
			moveTo(PAUSED, getPosition());
		}
	}

	public synchronized void resume() throws ScreenShareException {
		if (PAUSED.equals(mState)) {
			moveTo(PLAYING, mPosition);
		}
	}

	public synchronized void seek(int ms) throws ScreenShareException {
		if (!STOPPED.equals(mState)) {
			moveTo(mState, ms);
		}
	}

	public synchronized void stop() {
		moveTo(STOPPED, 0);
	}

	public void release() {
		stop();
	}

	private void moveTo(String state, long position) {
		mState = state;
		mPosition = position;
		mStartedAt = SystemClock.uptimeMillis();
	}

	public interface DeviceListener {
		void onDeviceRemoved(MediaRender render);

		void onMediaRenderPrepared(MediaRender render);
	}

	public static class PlayParam {
		public String title;
		public String url;
	}
}
