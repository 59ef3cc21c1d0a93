// Stand-in for the xUtils HTTP library: a small working replacement, written from its callers.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/** 一个进行中的请求;pause 和 cancel 都停止它,之后不再回调(下载已写的部分保留) */
public class HttpHandler {
	private volatile boolean mCancelled;
	private Future<?> mFuture;

	public synchronized void start(ExecutorService executor, Runnable job) {
		mFuture = executor.submit(job);
	}

	public void pause() {
		cancel();
	}

	public synchronized void cancel() {
		mCancelled = true;
		if (mFuture != null) {
			mFuture.cancel(false);
		}
	}

	public boolean isCancelled() {
		return mCancelled;
	}

	/** 在主线程执行,已取消则丢弃 */
	public void post(final Runnable callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mCancelled) {
					callback.run();
				}
			}
		});
	}
}
