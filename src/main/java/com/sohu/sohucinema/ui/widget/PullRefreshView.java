/*
 * Turns a ListView into a pull-to-refresh list with an optional header at position 0 and an
 * optional load-more footer. onTouchEvent tracks a downward drag that starts at the top and opens
 * the header by raising its negative top padding. Releasing past the header height enters the
 * refreshing state and calls OnRefreshListener, and the header stays open until onRefreshComplete.
 * The footer moves between hidden, "更多", loading and "重试". A click, or an idle scroll to the
 * bottom while it shows "更多", switches it to loading and calls OnClickFootViewListener; the caller
 * then sets it again through setFootViewAddMore.
 */
package com.sohu.sohucinema.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.sohucinema.R;

/**
 * 下拉刷新列表。下拉头是位置0的header（has_header=false时没有），
 * 底部footer显示“更多”/加载中/重试（has_footer=false时没有）。
 * 自己的滚动监听一直保留，调用方setOnScrollListener的监听会被一并回调。
 */
public class PullRefreshView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnClickFootViewListener {
		void onClickFootView();
	}

	/** 下拉距离与手指移动距离之比的倒数 */
	private static final float PULL_RATIO = 2f;

	/**
	 * DONE, then PULL (dragged less than the header height), then RELEASE (at least the header
	 * height), then REFRESHING (released while in RELEASE); onRefreshComplete returns to DONE.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private static final int FOOT_HIDDEN = 0;
	private static final int FOOT_MORE = 1;
	private static final int FOOT_LOADING = 2;
	private static final int FOOT_RETRY = 3;

	private View mHeaderView;
	private View mHeaderProgress;
	private View mHeaderArrow;
	private TextView mHeaderText;
	private int mHeaderHeight;
	private int mPullState = STATE_DONE;
	/**
	 * Y the drag is measured from; -1 means no drag is being tracked.
	 */
	private float mStartY = -1;
	private boolean mCanPullRefresh = true;

	private View mFooterView;
	private View mFooterLoading;
	private TextView mFooterText;
	private int mFootState = FOOT_HIDDEN;

	private OnRefreshListener mOnRefreshListener;
	private OnClickFootViewListener mOnClickFootViewListener;
	private OnScrollListener mOuterScrollListener;

	public PullRefreshView(Context context) {
		this(context, null);
	}

	public PullRefreshView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PullRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		boolean hasHeader = true;
		boolean hasFooter = true;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.listview_header_and_footer_toggle);
			hasHeader = a.getBoolean(R.styleable.listview_header_and_footer_toggle_has_header, true);
			hasFooter = a.getBoolean(R.styleable.listview_header_and_footer_toggle_has_footer, true);
			a.recycle();
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		if (hasHeader) {
			mHeaderView = inflater.inflate(R.layout.vw_pull_list_header, this, false);
			mHeaderProgress = mHeaderView.findViewById(R.id.pull_to_refresh_progress);
			mHeaderArrow = mHeaderView.findViewById(R.id.progress_pulldown_circle);
			mHeaderText = (TextView) mHeaderView.findViewById(R.id.tv_pull_to_refresh_text);
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderHeight = mHeaderView.getMeasuredHeight();
			// A top padding of minus the measured height hides the header above the list; the drag
			// later raises it toward 0.
			setHeaderPadding(-mHeaderHeight);
			addHeaderView(mHeaderView, null, false);
		}
		if (hasFooter) {
			mFooterView = inflater.inflate(R.layout.vw_pull_list_footer, this, false);
			mFooterLoading = mFooterView.findViewById(R.id.loading_layout);
			mFooterText = (TextView) mFooterView.findViewById(R.id.retry_textview);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performFootViewClick();
				}
			});
			addFooterView(mFooterView, null, false);
			setFootState(FOOT_HIDDEN);
		}
		// mInnerScrollListener is a field initialized before this constructor body runs, so it is
		// non-null here. It stays the real scroll listener; the override below only stores the
		// caller's listener for it to forward to.
		super.setOnScrollListener(mInnerScrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOuterScrollListener = l;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnClickFootViewListener(OnClickFootViewListener listener) {
		mOnClickFootViewListener = listener;
	}

	/** false时不能下拉刷新 */
	public void setCanPullRefresh(boolean canPullRefresh) {
		mCanPullRefresh = canPullRefresh;
		if (!canPullRefresh) {
			onRefreshComplete();
		}
	}

	/**
	 * 设置footer：isShow=false隐藏；否则isLoading显示加载中，isRetry显示“重试”，都不是时显示“更多”
	 */
	public void setFootViewAddMore(boolean isShow, boolean isLoading, boolean isRetry) {
		if (!isShow) {
			setFootState(FOOT_HIDDEN);
		} else if (isLoading) {
			setFootState(FOOT_LOADING);
		} else {
			setFootState(isRetry ? FOOT_RETRY : FOOT_MORE);
		}
	}

	/** 收起下拉头 */
	public void onRefreshComplete() {
		if (mHeaderView != null && mPullState != STATE_DONE) {
			setPullState(STATE_DONE);
			setHeaderPadding(-mHeaderHeight);
		}
	}

	/**
	 * Pulling needs a header, pull refresh enabled and a refresh listener; without all three the
	 * list behaves like a plain ListView.
	 */
	private boolean canPull() {
		return mHeaderView != null && mCanPullRefresh && mOnRefreshListener != null;
	}

	private boolean isAtTop() {
		// At the top means item 0 is first visible and its top is not above the list's top
		// padding; an empty list counts as at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull() || mPullState == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = isAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower down starts tracking as soon as the list reaches the top.
			if (mStartY < 0 && isAtTop()) {
				mStartY = ev.getY();
			}
			if (mStartY >= 0) {
				// PULL_RATIO halves finger travel. With a 120 px header, a 100 px drag gives
				// distance 50, PULL and padding -70; a 300 px drag gives 150, RELEASE and padding
				// 30.
				int distance = (int) ((ev.getY() - mStartY) / PULL_RATIO);
				if (distance > 0) {
					if (mPullState == STATE_DONE) {
						// ListView gets a cancel only on the first pulled move, so it drops the
						// pressed row and its own scroll for this gesture.
						cancelSuperTouch(ev);
					}
					setPullState(distance >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
					setHeaderPadding(distance - mHeaderHeight);
					// setSelection(0) keeps the header pinned while its padding changes, and
					// returning true stops ListView from scrolling too.
					setSelection(0);
					return true;
				} else if (mPullState != STATE_DONE) {
					setPullState(STATE_DONE);
					setHeaderPadding(-mHeaderHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			if (mPullState == STATE_RELEASE) {
				setPullState(STATE_REFRESHING);
				// Padding 0 shows the whole header with its progress view until the caller calls
				// onRefreshComplete.
				setHeaderPadding(0);
				mOnRefreshListener.onRefresh();
				return true;
			} else if (mPullState == STATE_PULL) {
				setPullState(STATE_DONE);
				setHeaderPadding(-mHeaderHeight);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 开始下拉时让ListView结束本次触摸，避免松手后触发点击 */
	private void cancelSuperTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void setHeaderPadding(int top) {
		mHeaderView.setPadding(mHeaderView.getPaddingLeft(), top, mHeaderView.getPaddingRight(),
				mHeaderView.getPaddingBottom());
	}

	private void setPullState(int state) {
		// Skipping an unchanged state avoids resetting the header views on every move. Callers
		// only reach this when a header exists.
		if (mPullState == state) {
			return;
		}
		mPullState = state;
		boolean refreshing = state == STATE_REFRESHING;
		mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mHeaderArrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		mHeaderArrow.setRotation(state == STATE_RELEASE ? 180 : 0);
		if (refreshing) {
			mHeaderText.setText(R.string.loading);
		} else {
			mHeaderText.setText(state == STATE_RELEASE ? R.string.release_to_refresh : R.string.pull_to_refresh);
		}
	}

	private void setFootState(int state) {
		if (mFooterView == null) {
			return;
		}
		mFootState = state;
		mFooterLoading.setVisibility(state == FOOT_LOADING ? View.VISIBLE : View.GONE);
		mFooterText.setVisibility(state == FOOT_MORE || state == FOOT_RETRY ? View.VISIBLE : View.GONE);
		mFooterText.setText(state == FOOT_RETRY ? R.string.retry : R.string.more);
	}

	/** “更多”或“重试”时：显示加载中并通知加载下一页 */
	private void performFootViewClick() {
		// The footer turns to loading before the callback, so another click or scroll stop during
		// the load cannot request the page twice.
		if ((mFootState == FOOT_MORE || mFootState == FOOT_RETRY) && mOnClickFootViewListener != null) {
			setFootState(FOOT_LOADING);
			mOnClickFootViewListener.onClickFootView();
		}
	}

	private final OnScrollListener mInnerScrollListener = new OnScrollListener() {
		// getCount() includes the header and footer, so the bottom check holds once the footer row
		// itself is visible.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滑到底部且footer为“更多”时自动加载
			if (scrollState == SCROLL_STATE_IDLE && mFootState == FOOT_MORE
					&& getLastVisiblePosition() >= getCount() - 1) {
				performFootViewClick();
			}
			if (mOuterScrollListener != null) {
				mOuterScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mOuterScrollListener != null) {
				mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};
}
