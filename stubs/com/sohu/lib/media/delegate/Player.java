// Stand-in for the maker's player library: the player interface and its listeners, as VideoPlayer uses them.
package com.sohu.lib.media.delegate;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public interface Player {
	void setDataSource(Context context, String url, int type, int startMs) throws IOException;

	void prepareAsync();

	void start();

	void pause();

	void stop();

	void release();

	void seekTo(int ms);

	int getCurrentPosition();

	int getDuration();

	int getVideoWidth();

	int getVideoHeight();

	void setDisplay(SurfaceView view);

	void setDisplayCallback(SurfaceHolder.Callback callback);

	void setAudioStreamType(int streamType);

	void setScreenOnWhilePlaying(boolean screenOn);

	void setOnPreparedListener(OnPreparedListener l);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

	void setOnCompletionListener(OnCompletionListener l);

	void setOnUpdatePositionListener(OnUpdatePositionListener l);

	void setOnErrorListener(OnErrorListener l);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener l);

	void setOnCachingUpdateListener(OnCachingUpdateListener l);

	void setOnCatonListener(OnCatonListener l);

	void setOnDecoderStatusAnalysisListener(OnDecoderStatusAnalysisListener l);

	interface OnPreparedListener {
		void onPrepared(Player mp);
	}

	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(Player mp, int width, int height);
	}

	interface OnCompletionListener {
		void onCompletion(Player mp);
	}

	interface OnUpdatePositionListener {
		void onUpdatePosition(int positionMs);
	}

	interface OnErrorListener {
		boolean onError(Player mp, int implErr);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(Player mp, int percent);
	}

	interface OnCachingUpdateListener {
		void onCachingUpdate(Player mp, int percent);
	}

	interface OnCatonListener {
		void onCatonAnalysis(Player mp, String catonInfo);
	}

	interface OnDecoderStatusAnalysisListener {
		void onDecoderStatusReportInfo(Player player, int hardwareFallbackTimes, String hardwareDecoderNotes);
	}
}
