/*
 * Wraps a SohuPlayer engine behind a small facade for one SurfaceView. create() builds the engine,
 * attaches the listener fields and the display, then runs any play requests that were queued while
 * no engine existed. play(url, position) stops current playback and loads the url asynchronously,
 * and onPrepared then starts it. Engine events go to a single VideoPlayerListener. On completion
 * the engine is released and dropped, so later play requests are queued until create() runs again.
 * The getters return 0 while there is no engine.
 */
package com.sohu.sohucinema.ui.player;

import android.content.Context;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sohu.lib.media.delegate.Player;
import com.sohu.lib.media.player.SohuPlayer;
import com.sohu.lib.media.utils.LogTools;

import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.PriorityBlockingQueue;

public class VideoPlayer {
	public void setListener(VideoPlayerListener listener) {
		this.mListener = listener;
	}

	/**
	 * 播放中断的状态
	 */
	private static final int IDLE = 1007;

	/**
	 * 正常播放中间状态
	 */
	private static final int INII = 1008;

	/**
	 * 正常播放初始状态
	 */
	private static final int INID = 1009;

	/**
	 * 正常播放准备中状态
	 */
	private static final int PRPI = 1010;

	/**
	 * 正常播放准备完成状态
	 */
	private static final int PRPD = 1011;

	/**
	 * 正常播放状态
	 */
	private static final int PLYI = 1012;

	/**
	 * 播放暂停状态
	 */
	private static final int PAUD = 1013;

	/**
	 * 播放停止中间状态
	 */
	private static final int STPI = 1014;

	/**
	 * 播放停止状态
	 */
	private static final int STPD = 1015;

	/**
	 * 播放出错状态
	 */
	private static final int ERRO = 1016;

	/**
	 * doCreate attaches listeners only while this equals IDLE, the value the constructor sets.
	 */
	private int mState;

	/**
	 * A deferred action kept in mPendingTasks; handle() returns true once done, or false to stay
	 * queued at the head.
	 */
	public abstract class VideoTask implements Comparable<Object> {
		@Override
		public int compareTo(Object arg0) {
			return 0;
		}

		public abstract boolean handle();
	}

	// 真正的播放器组件
	private Player mMediaPlayer;

	private Context mContext;

	private PriorityBlockingQueue<VideoTask> mTasks = new PriorityBlockingQueue<VideoTask>();

	private static Thread mWorkThread = null;
	// 准备播放的队列
	private LinkedList<VideoTask> mPendingTasks = new LinkedList<VideoTask>();

	private VideoPlayerListener mListener;

	private SurfaceView mSurface;
	private SurfaceHolder.Callback mCallback;

	public VideoPlayer(Context context) {
		this.mContext = context;
		this.mState = IDLE;

	}

	public void start() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	/**
	 * Older queued requests run before this one, and this one is queued at the tail only if there
	 * is still no engine. For example, two calls before create() leave two tasks, which create()
	 * then runs oldest first.
	 */
	public void play(final String url, final int position) {
		final VideoPlayer that = this;

		stop();
		dumpPendingTasks();
		if (!doPlay(url, position)) {
			// Reached only when mMediaPlayer is null; in that case dumpPendingTasks above also
			// left every older task queued.
			mPendingTasks.addLast(that.new VideoTask() {
				@Override
				public boolean handle() {
					return doPlay(url, position);
				}
			});
		}
	}

	/**
	 * Runs pending tasks from the head; a task whose handle() returns false goes back to the head
	 * and the loop stops, so it is tried again on the next call.
	 */
	private void dumpPendingTasks() {

		while (!mPendingTasks.isEmpty()) {
			VideoTask vt = mPendingTasks.poll();
			if (!vt.handle()) {
				mPendingTasks.addFirst(vt);
				break;
			}
		}
	}

	/**
	 * Returns false only while mMediaPlayer is null, which is what gets a request queued. A null
	 * url with a player present loads nothing but still returns true. Exceptions go to the
	 * client's onError with code 1, as in doCreate, and also return true, so a failed load is
	 * never retried.
	 */
	protected boolean doPlay(String url, int position) {
		try {
			if (mMediaPlayer != null) {
				if (url != null) {
					// prepareAsync returns at once, and playback begins later in
					// mPreparedListener, not here.
					mMediaPlayer.setDataSource(mContext, url, 0, position);
					mMediaPlayer.prepareAsync();
				}
				return true;
			} else {
				return false;
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mErrorListener.onError(mMediaPlayer, 1);
		return true;

	}

	/**
	 * Same effect as start(): it resumes the current engine and loads nothing.
	 */
	public void play() {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	public void pause() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}

	}

	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}

	}

	public void release() {
		if (mMediaPlayer!=null) {
			mMediaPlayer.release();
		}
		

	}

	/**
	 * Must run before play() can load anything; VideoView calls it from surfaceCreated. The
	 * surface and callback are stored first because doCreate reads them. Queued requests are
	 * drained only after doCreate, so listeners and display are set before any source is prepared.
	 */
	public void create(SurfaceView surface, SurfaceHolder.Callback callback) {
		this.mSurface = surface;
		this.mCallback = callback;
		mMediaPlayer = new SohuPlayer(mContext);
		doCreate();
		dumpPendingTasks();
	}

	private boolean doRelease() {

		if (mMediaPlayer!=null) {
			mMediaPlayer.release();
		}
		
		return true;
	}

	public void addSurface() {

	}

	/**
	 * Returns false without wiring when mState is not IDLE. An IllegalArgumentException is
	 * reported to the client as error code 1, and the method still returns true.
	 */
	private boolean doCreate() {

		if (mState != IDLE) {
			return false;
		}
		try {
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnUpdatePositionListener(mUpdatePositionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mMediaPlayer.setOnCachingUpdateListener(mCachingUpdateListener);
			mMediaPlayer.setOnCatonListener(mCatonListener);
			mMediaPlayer
					.setOnDecoderStatusAnalysisListener(mDecoderStatusAnalysisListener);

			mMediaPlayer.setDisplayCallback(null);
			mMediaPlayer.setDisplay(mSurface);
			mMediaPlayer.setDisplayCallback(mCallback);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
		} catch (IllegalArgumentException e) {
			mErrorListener.onError(mMediaPlayer, 1);
		}
		return true;
	}

	public int getVideoWidth() {
		if (mMediaPlayer == null) {
			return 0;
		}
		return mMediaPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		if (mMediaPlayer == null) {
			return 0;
		}
		return mMediaPlayer.getVideoHeight();
	}

	/**
	 * Needs an engine from create(); unlike the getters, there is no null check here.
	 */
	public void changeSurfaceView(SurfaceView view) {
		mMediaPlayer.setDisplay(view);
	}

	public int getVideoLength() {
		if (mMediaPlayer == null) {
			return 0;
		}
		return mMediaPlayer.getDuration();
	}

	public int getPosition() {
		if (mMediaPlayer == null) {
			return 0;
		}
		return mMediaPlayer.getCurrentPosition();
	}

	public void seekTo(int pos) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(pos);
		}

	}

	/**
	 * Only logs the new size; nothing is passed on to the client listener.
	 */
	Player.OnVideoSizeChangedListener mSizeChangedListener = new Player.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(Player mp, int width, int height) {
			LogTools.d("onVideoSizeChanged, width = " + width
					+ " , height = " + height);

			mp.getVideoWidth();
			mp.getVideoHeight();
		}
	};

	/**
	 * The client is told first, then playback starts automatically, so onPrepared runs just before
	 * start().
	 */
	Player.OnPreparedListener mPreparedListener = new Player.OnPreparedListener() {

		@Override
		public void onPrepared(Player mp) {

			if (mListener != null) {
				mListener.onPrepared();
			}
			if (mMediaPlayer != null) {
				mMediaPlayer.start();
			}

		}
	};

	/**
	 * The IllegalStateException from stop() is ignored so release() still runs. Nulling the field
	 * makes the getters return 0 and queues later play requests until create().
	 */
	private Player.OnCompletionListener mCompletionListener = new Player.OnCompletionListener() {

		@Override
		public void onCompletion(Player mp) {
			LogTools.d("onCompletion");
			if (mMediaPlayer != null) {
				try {
					mMediaPlayer.stop();
				} catch (IllegalStateException e) {
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			if (mListener != null) {
				mListener.onComplete();
			}

		}
	};

	private Player.OnUpdatePositionListener mUpdatePositionListener = new Player.OnUpdatePositionListener() {

		@Override
		public void onUpdatePosition(int pos) {

			if (mListener != null) {
				mListener.onPositionChanged(pos);
			}

		}
	};

	/**
	 * Receives engine errors, and also code 1 passed in directly by doPlay and doCreate.
	 */
	private Player.OnErrorListener mErrorListener = new Player.OnErrorListener() {

		@Override
		public boolean onError(Player mp, int impl_err) {

			if (mListener != null) {
				mListener.onError(impl_err);
			}
			return true;

		}
	};

	private Player.OnCachingUpdateListener mCachingUpdateListener = new Player.OnCachingUpdateListener() {

		@Override
		public void onCachingUpdate(Player mp, int percent) {
		}
	};

	/**
	 * Every buffering update calls onBuffering(); the percent is only logged.
	 */
	private Player.OnBufferingUpdateListener mBufferingUpdateListener = new Player.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(Player mp, int percent) {

			LogTools.d("onBufferingUpdate, percent = " + percent);
			if (mListener != null) {
				mListener.onBuffering();
			}

		}
	};

	private Player.OnCatonListener mCatonListener = new Player.OnCatonListener() {

		@Override
		public void onCatonAnalysis(Player mp, String catonInfo) {

		}
	};

	private Player.OnDecoderStatusAnalysisListener mDecoderStatusAnalysisListener = new Player.OnDecoderStatusAnalysisListener() {

		@Override
		public void onDecoderStatusReportInfo(Player player,
				int hardware_fallback_times, String hardwareDecoderNotes) {

		}
	};

	/**
	 * onError gets either the engine's own code or 1 for exceptions caught in VideoPlayer.
	 */
	public interface VideoPlayerListener {
		void onPrepared();

		void onBuffering();

		void onComplete();

		void onPositionChanged(int pos);

		void onError(int impl_err);
	}
}
