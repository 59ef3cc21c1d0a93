/*
 * SurfaceView that owns one VideoPlayer and creates its engine only once the surface exists.
 * play(url, position) always stores the request and starts it at once only if the surface is
 * already created; otherwise surfaceCreated plays the stored request. When the surface is
 * destroyed, the player is stopped, released and dropped. After that, every method except
 * setListener does nothing or returns 0.
 */
package com.sohu.sohucinema.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sohu.sohucinema.R;

public class VideoView extends SurfaceView {
	private VideoPlayer mPlayer;
	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (mPlayer != null) {
				// The callback is detached from the holder and handed to the player as its display
				// callback.
				getHolder().removeCallback(this);
				mPlayer.create(VideoView.this, this);
				mSurfaceCreated = true;
				// If play(url, position) was never called, mUrl is null and doPlay loads nothing.
				mPlayer.play(mUrl, mPos);
			}
			
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if(mPlayer != null){
				resumeBackground();
				mPlayer.stop();
				mPlayer.release();
				// With mPlayer null, a later surfaceCreated does nothing, so this view cannot play
				// again.
				mPlayer = null;
				mSurfaceCreated = false;
				isUser = false;
				playerError = 0;
			}
			
		}

	};

	public boolean isUser;
	private String mUrl;
	private int mPos;
	public int playerError;
	private boolean mSurfaceCreated;
	public VideoView(Context context) {
		super(context);
		init(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		mPlayer = new VideoPlayer(context);
		// The drawable covers the surface until clearBackground() and is restored when the surface
		// is destroyed.
		setBackgroundResource(R.drawable.play_back);
		getHolder().addCallback(mSHCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void clearBackground() {
		setBackgroundResource(0);
	}
	
	public void resumeBackground() {
		setBackgroundResource(R.drawable.play_back);
	}

	public void setListener(VideoPlayer.VideoPlayerListener listener) {
		mPlayer.setListener(listener);
	}

	public String getCurrentUrl(){
		return mUrl;
	}
	public void play(String url, int position) {
		mUrl = url;
		mPos = position;
		if (mSurfaceCreated) {
			mPlayer.play(mUrl, mPos);
		}
		

	}

	/**
	 * Also true before the first surface is created, not only after it is destroyed.
	 */
	public boolean isReleased() {
		return !mSurfaceCreated;
	}

	public int getVideoWidth() {
		if (mPlayer == null) {
			return 0;
		}
		return mPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		if (mPlayer == null) {
			return 0;
		}
		return mPlayer.getVideoHeight();
	}

	public void pause() {
		if (mPlayer != null) {
			mPlayer.pause();
		}
	}

	public void play() {
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	public int getVideoLength() {
		if (mPlayer == null) {
			return 0;
		}
		return mPlayer.getVideoLength();
	}

	public int getPosition() {
		if (mPlayer == null) {
			return 0;
		}

		return mPlayer.getPosition();
	}

	public void seekTo(int pos) {
		if (mPlayer != null) {
			mPlayer.seekTo(pos);
		}
	}

}
