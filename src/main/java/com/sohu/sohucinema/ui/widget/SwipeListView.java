/*
 * Adds swipe-to-reveal rows on top of PullRefreshView's pull refresh and load-more. onDown records
 * the touch start and the row under it. A mostly horizontal move makes onInterceptTouchEvent take
 * the gesture from the row, and onTouchEvent scrolls that row's content left by up to
 * mRightViewWidth. On release the row snaps fully open or closed. The open row is kept in
 * mPreItemView, so touching another row or scrolling vertically closes it.
 */
package com.sohu.sohucinema.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sohu.sohucinema.R;

/**
 * 行可以向左滑开、露出右侧right_width宽区域（如删除按钮）的列表。同一时间只开一行。
 */
public class SwipeListView extends PullRefreshView {

	private static final int DEFAULT_RIGHT_WIDTH_DP = 80;

	private final int mRightViewWidth;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	private View mTouchView;
	private int mTouchStartScrollX;
	/** 当前滑开的行 */
	private View mPreItemView;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 80 dp in pixels, e.g. 160 px at density 2; the right_width attribute overrides it.
		int defWidth = (int) (DEFAULT_RIGHT_WIDTH_DP * context.getResources().getDisplayMetrics().density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
			mRightViewWidth = a.getDimensionPixelSize(R.styleable.swipelistviewstyle_right_width, defWidth);
			a.recycle();
		} else {
			mRightViewWidth = defWidth;
		}
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	/** 收起已滑开的行 */
	public void hiddenPreRight() {
		if (mPreItemView != null) {
			mPreItemView.scrollTo(0, 0);
			mPreItemView = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontalMove(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		}
		// On the first horizontal move the superclass gets a cancel, which ends ListView's pressed
		// state and scrolling and PullRefreshView's drag tracking for this gesture.
		if (!mSwiping && action == MotionEvent.ACTION_MOVE && isHorizontalMove(ev)) {
			mSwiping = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!mSwiping) {
			if (action == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				// 列表上下滚动时收起滑开的行，避免它被复用到别的位置
				hiddenPreRight();
			}
			return super.onTouchEvent(ev);
		}
		// Leftward travel adds to the row's starting offset, clamped to 0..mRightViewWidth. With
		// width 160, a closed row dragged 100 px left gives 100, and on release 100 > 80 opens it
		// fully. An open row dragged 100 px right gives 60 and closes.
		int scrollX = mTouchStartScrollX + (int) (mDownX - ev.getX());
		scrollX = Math.max(0, Math.min(mRightViewWidth, scrollX));
		if (action == MotionEvent.ACTION_MOVE) {
			mTouchView.scrollTo(scrollX, 0);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mSwiping = false;
			if (scrollX > mRightViewWidth / 2) {
				mTouchView.scrollTo(mRightViewWidth, 0);
				mPreItemView = mTouchView;
			} else {
				mTouchView.scrollTo(0, 0);
				if (mPreItemView == mTouchView) {
					mPreItemView = null;
				}
			}
		}
		return true;
	}

	private void onDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		int position = pointToPosition((int) mDownX, (int) mDownY);
		// Header and footer positions give no touch view, so those rows never swipe.
		boolean isItem = position != INVALID_POSITION && position >= getHeaderViewsCount()
				&& position < getCount() - getFooterViewsCount();
		mTouchView = isItem ? getChildAt(position - getFirstVisiblePosition()) : null;
		if (mPreItemView != null && mPreItemView != mTouchView) {
			hiddenPreRight();
		}
		mTouchStartScrollX = mTouchView == null ? 0 : mTouchView.getScrollX();
	}

	private boolean isHorizontalMove(MotionEvent ev) {
		if (mTouchView == null || mSwiping) {
			return mSwiping;
		}
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// Horizontal means x travel beyond the touch slop and more than twice the y travel. With
		// slop 16, dx 40 and dy 15 pass, but dy 25 fails.
		return dx > mTouchSlop && dx > dy * 2;
	}
}
