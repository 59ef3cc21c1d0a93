/*
 * Gallery that can advance by itself. startFlipping posts a runnable that selects the next item
 * and reposts itself while the flipping flag stays set. With autoStart set, attaching to a window
 * starts flipping. Detaching drops the pending runnable but keeps the flag, so flipping resumes
 * only through startFlipping or a reattach with autoStart.
 */
package com.sohu.sohucinema.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 自动翻页的焦点图Gallery：startFlipping后每隔FLIP_INTERVAL切到下一张。
 */
@SuppressWarnings("deprecation")
public class GalleryView extends Gallery {

	/**
	 * Milliseconds between pages: five seconds.
	 */
	private static final long FLIP_INTERVAL = 5000;

	private boolean mAutoStart;
	private boolean mFlipping;

	private final Runnable mFlipRunnable = new Runnable() {
		@Override
		public void run() {
			if (mFlipping) {
				// 直接选下一张，不用Gallery的滚动动画（它靠post自身推进，时钟停着时停不下来）
				setSelection(getSelectedItemPosition() + 1);
				postDelayed(this, FLIP_INTERVAL);
			}
		}
	};

	public GalleryView(Context context) {
		super(context);
	}

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isAutoStart() {
		return mAutoStart;
	}

	public void setAutoStart(boolean autoStart) {
		mAutoStart = autoStart;
	}

	public void startFlipping() {
		mFlipping = true;
		// Removing the runnable first keeps only one pending, so repeated calls do not make the
		// pages flip faster.
		removeCallbacks(mFlipRunnable);
		postDelayed(mFlipRunnable, FLIP_INTERVAL);
	}

	public void stopFlipping() {
		mFlipping = false;
		// Clearing the flag also stops a run that is already executing from reposting itself.
		removeCallbacks(mFlipRunnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoStart) {
			startFlipping();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mFlipRunnable);
	}
}
