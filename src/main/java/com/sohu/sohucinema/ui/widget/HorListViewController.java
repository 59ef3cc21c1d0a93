/*
 * Horizontal adapter view that builds one child per adapter item, measures the children in a row,
 * and lays them out left to right, scrolling its content by scrollX. A data change only sets a
 * flag and requests layout; the next onMeasure rebuilds every child and feeds the old children
 * back as convertViews by index. A touch becomes a drag once it moves past the touch slop, with
 * scrolling clamped between 0 and the content overflow. On release a fast drag flings through
 * OverScroller, and computeScroll applies its position frame by frame. Observer registration
 * follows attach and detach, and a flag keeps it from registering twice.
 */
package com.sohu.sohucinema.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import com.sohu.sohucinema.R;

/**
 * 横向列表：把adapter的每一项从左到右排成一行，可左右拖动和甩动。
 * 子View就是adapter返回的各项View（getChildAt(i)对应第i项）。
 */
public class HorListViewController extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Starts true so the first measure builds the children before any change notification.
	 */
	private boolean mDataChanged = true;
	/**
	 * Tracks registration so observe does nothing when the state already matches; Android's
	 * Observable throws on a second registration of the same observer.
	 */
	private boolean mObserving;
	private final OverScroller mScroller;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mLastX;
	private float mDownX;
	private boolean mDragging;
	/**
	 * Sum of the children's measured widths from the last measure, used to bound scrolling.
	 */
	private int mContentWidth;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			// The rebuild waits for onMeasure, so several notifications before one layout pass
			// cost one rebuild.
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Invalidation is handled like a change: the children are rebuilt from the adapter's
			// current count.
			onChanged();
		}
	};

	public HorListViewController(Context context) {
		this(context, null);
	}

	public HorListViewController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorListViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle, R.style.HorListView);
		mScroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering runs while the field still holds the old adapter; after replacement that
		// adapter could no longer be reached to unregister.
		observe(false);
		mAdapter = adapter;
		observe(true);
		// Old children came from the previous adapter, so they are dropped instead of being
		// offered as convertViews.
		removeAllViewsInLayout();
		// A new adapter starts scrolled to the left edge.
		scrollTo(0, 0);
		// Forces a rebuild on the next measure.
		mObserver.onChanged();
	}

	private void observe(boolean register) {
		if (mAdapter != null && mObserving != register) {
			if (register) {
				mAdapter.registerDataSetObserver(mObserver);
			} else {
				mAdapter.unregisterDataSetObserver(mObserver);
			}
			mObserving = register;
		}
	}

	@Override
	public View getSelectedView() {
		// This view has no selection: getSelectedView returns null and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		observe(true);
		// Data may have changed while detached and unobserved, so the children are rebuilt on
		// reattach.
		mObserver.onChanged();
	}

	/** 公开给页面销毁时调用：停止滚动并不再监听adapter，可重复调用 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops a running fling so computeScroll no longer moves the content.
		mScroller.abortAnimation();
		observe(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			// Children are rebuilt here rather than in the observer, so views are created during a
			// layout pass.
			fillChildren();
		}
		// Children get the parent height minus vertical padding as an upper bound, or no bound
		// when the parent gives none.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
						- getPaddingBottom(), MeasureSpec.AT_MOST);
		int maxHeight = 0;
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Fixed-width children get exactly that width; match_parent and wrap_content widths
			// are measured unbounded, so each child takes its own natural width.
			int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec;
			child.measure(widthSpec, heightSpec);
			mContentWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		// Example: three 120px children with 10px padding on each side want 380px. Under an
		// AT_MOST 320 spec the view is 320 wide and the extra 60px can be scrolled.
		int width = resolveSize(mContentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/** 按adapter重建子View，旧的View作为convertView复用 */
	private void fillChildren() {
		mDataChanged = false;
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Old children are captured before removal so they can be passed as convertViews at the
		// same index; old children beyond the new count are dropped.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		for (int i = 0; i < count; i++) {
			// Position i gets old child i as its convertView when one exists.
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				// Adapter views without layout params default to wrap_content in both directions.
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// addViewInLayout does not request another layout while measure is already running.
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			// Each child starts where the previous one ends, so the children are placed edge to
			// edge with no gaps.
			left += child.getMeasuredWidth();
		}
		int maxScroll = getMaxScrollX();
		// If the content shrank, the scroll is pulled back; a maximum dropping from 300 to 120
		// moves scrollX from 250 to 120.
		if (getScrollX() > maxScroll) {
			scrollTo(maxScroll, 0);
		}
	}

	private int getMaxScrollX() {
		// Overflow of content plus padding past the view width, never negative; content narrower
		// than the view gives 0, so it cannot scroll.
		return Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// A touch during a fling catches it at once: the drag starts on the down event without
			// waiting for the slop.
			mDragging = !mScroller.isFinished();
			mScroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			// Distance is measured from the down point, not the last event, so slow moves still
			// add up to the slop.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				// mLastX is reset at the slop point so the content does not jump by the slop
				// distance when onTouchEvent takes over.
				mLastX = ev.getX();
				// From here on the parent cannot take the gesture away, for example for vertical
				// scrolling.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true once dragging has started takes the rest of the gesture away from the
		// children.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			// Created lazily for each gesture; endDrag recycles it.
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mScroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			// Same slop check as in onInterceptTouchEvent, for gestures that reach this view
			// directly, such as a touch that no child takes.
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mDragging) {
				// A finger moving left raises scrollX: last x 200 and now 170 adds 30, then the
				// result is clamped to the range 0 to max.
				int x = getScrollX() + (int) (mLastX - ev.getX());
				scrollTo(Math.max(0, Math.min(getMaxScrollX(), x)), 0);
			}
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Velocity in pixels per second, capped at the system maximum.
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
			int velocity = (int) mVelocityTracker.getXVelocity();
			if (mDragging && Math.abs(velocity) > mMinFlingVelocity) {
				// Velocity is negated because the scroll runs opposite to the finger; the fling
				// stays between 0 and the maximum scroll.
				mScroller.fling(getScrollX(), 0, -velocity, 0, 0, getMaxScrollX(), 0, 0);
				// Schedules the first computeScroll of the fling.
				postInvalidateOnAnimation();
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		// Always consumes the event, so after a down the rest of the gesture keeps coming here.
		return true;
	}

	private void endDrag() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame applies the scroller's position and asks for another frame until the
			// fling ends.
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}
}
