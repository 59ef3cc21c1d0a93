// Stand-in for the maker's player library: plays a silent stream. prepareAsync asks the stream URL for its
// length (HTTP GET, body "ms" or {"duration":ms}); the position then follows SystemClock.uptimeMillis while playing.
// All listener calls come on the main thread.
package com.sohu.lib.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sohu.lib.media.delegate.Player;
import com.sohu.lib.media.utils.LogTools;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SohuPlayer implements Player {
	private static final int TICK_MS = 1000;
	private static final int ERROR_IO = -1004;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnPreparedListener mPreparedListener;
	private OnCompletionListener mCompletionListener;
	private OnUpdatePositionListener mUpdatePositionListener;
	private OnErrorListener mErrorListener;
	private SurfaceView mDisplay;
	private SurfaceHolder.Callback mDisplayCallback;

	private String mUrl;
	private int mStartMs;
	private int mDuration;
	private int mPosition;
	// 开始播放时的时钟值，-1 表示未在播放
	private long mStartedAt = -1;
	private boolean mPrepared;
	// stop/release 后递增，旧的异步结果据此丢弃
	private int mGeneration;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			int pos = getCurrentPosition();
			if (pos >= mDuration) {
				mPosition = mDuration;
				mStartedAt = -1;
				LogTools.d("stream end at " + pos);
				if (mCompletionListener != null) {
					mCompletionListener.onCompletion(SohuPlayer.this);
				}
				return;
			}
			if (mUpdatePositionListener != null) {
				mUpdatePositionListener.onUpdatePosition(pos);
			}
			mHandler.postDelayed(this, Math.min(TICK_MS, mDuration - pos));
		}
	};

	public SohuPlayer(Context context) {
	}

	@Override
	public void setDataSource(Context context, String url, int type, int startMs) throws IOException {
		stop();
		mUrl = url;
		mStartMs = startMs;
	}

	@Override
	public void prepareAsync() {
		final int generation = ++mGeneration;
		final String url = mUrl;
		new Thread("SohuPlayer-prepare") {
			@Override
			public void run() {
				final int length = readLength(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (generation != mGeneration) {
							return;
						}
						if (length <= 0) {
							if (mErrorListener != null) {
								mErrorListener.onError(SohuPlayer.this, ERROR_IO);
							}
							return;
						}
						mDuration = length;
						mPosition = Math.max(0, Math.min(mStartMs, length));
						mPrepared = true;
						firePrepared();
					}
				});
			}
		}.start();
	}

	/** 向流地址询问时长（毫秒）；取不到时返回 -1 */
	private static int readLength(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			String body = out.toString("UTF-8").trim();
			return (int) (body.startsWith("{") ? new JSONObject(body).getDouble("duration") : Double.parseDouble(body));
		} catch (Exception e) {
			LogTools.d("stream unavailable: " + url + " " + e);
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void firePrepared() {
		if (mPreparedListener != null) {
			mPreparedListener.onPrepared(this);
		}
	}

	@Override
	public void start() {
		if (!mPrepared || mStartedAt >= 0) {
			return;
		}
		mStartedAt = SystemClock.uptimeMillis();
		mHandler.post(mTick);
	}

	@Override
	public void pause() {
		if (mStartedAt >= 0) {
			mPosition = getCurrentPosition();
			mStartedAt = -1;
		}
		mHandler.removeCallbacks(mTick);
	}

	/** 跳转后像真实播放器一样重新回调 onPrepared，由调用方再 start() */
	@Override
	public void seekTo(int ms) {
		if (!mPrepared) {
			return;
		}
		pause();
		mPosition = Math.max(0, Math.min(ms, mDuration));
		final int generation = mGeneration;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (generation == mGeneration && mPrepared) {
					firePrepared();
				}
			}
		});
	}

	@Override
	public void stop() {
		pause();
		mGeneration++;
		mPrepared = false;
	}

	@Override
	public void release() {
		stop();
	}

	@Override
	public int getCurrentPosition() {
		if (mStartedAt < 0) {
			return mPosition;
		}
		return (int) Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mStartedAt);
	}

	@Override
	public int getDuration() {
		return mDuration;
	}

	@Override
	public int getVideoWidth() {
		return mPrepared ? 1280 : 0;
	}

	@Override
	public int getVideoHeight() {
		return mPrepared ? 720 : 0;
	}

	@Override
	public void setDisplay(SurfaceView view) {
		moveDisplayCallback(view, mDisplayCallback);
	}

	/** 把回调挂到显示视图的 holder 上，使 surfaceDestroyed 能通知到 VideoView */
	@Override
	public void setDisplayCallback(SurfaceHolder.Callback callback) {
		moveDisplayCallback(mDisplay, callback);
	}

	private void moveDisplayCallback(SurfaceView view, SurfaceHolder.Callback callback) {
		if (mDisplay != null && mDisplayCallback != null) {
			mDisplay.getHolder().removeCallback(mDisplayCallback);
		}
		mDisplay = view;
		mDisplayCallback = callback;
		if (view != null && callback != null) {
			view.getHolder().addCallback(callback);
		}
	}

	@Override
	public void setAudioStreamType(int streamType) {
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener l) {
		mPreparedListener = l;
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener l) {
		mCompletionListener = l;
	}

	@Override
	public void setOnUpdatePositionListener(OnUpdatePositionListener l) {
		mUpdatePositionListener = l;
	}

	@Override
	public void setOnErrorListener(OnErrorListener l) {
		mErrorListener = l;
	}

	// 静音流没有缓冲、缓存、卡顿与解码事件，以下监听器不会被调用
	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
	}

	@Override
	public void setOnCachingUpdateListener(OnCachingUpdateListener l) {
	}

	@Override
	public void setOnCatonListener(OnCatonListener l) {
	}

	@Override
	public void setOnDecoderStatusAnalysisListener(OnDecoderStatusAnalysisListener l) {
	}
}
