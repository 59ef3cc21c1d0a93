/*
 * Maps one list state onto a pull-to-refresh list and an optional full-page mask, so a screen sets
 * header, footer and mask with a single call. EMPTY_* states show the mask and hide the footer.
 * EMPTY_RETRY and EMPTY_BLANK also collapse the pull header, while EMPTY_LOADING leaves it as it
 * is. LIST_* states hide the mask and set the footer, except LIST_REFRESH_COMPLETE, which only
 * collapses the header. So after a pull refresh succeeds, the header stays open until the caller
 * also sends LIST_REFRESH_COMPLETE.
 */
package com.sohu.sohucinema.ui.widget;

import android.view.View;

/**
 * 下拉列表与遮罩的状态控制。EMPTY_*显示遮罩；LIST_*作用于下拉头和footer。
 */
public class PullListMaskController {

	public enum ListViewState {
		/** 遮罩：加载中 */
		EMPTY_LOADING,
		/** 遮罩：加载失败，点击重试 */
		EMPTY_RETRY,
		/** 遮罩：空内容 */
		EMPTY_BLANK,
		/** 收起下拉头 */
		LIST_REFRESH_COMPLETE,
		/** 没有更多，隐藏footer */
		LIST_NO_MORE,
		/** 还有更多，footer显示“更多” */
		LIST_NORMAL_HAS_MORE,
		/** 加载更多失败，footer显示“重试” */
		LIST_RETRY
	}

	private final PullRefreshView mListView;
	private final ErrorMaskView mMaskView;
	private View.OnClickListener mOnRetryClickListener;

	/** maskView可为null */
	public PullListMaskController(PullRefreshView listView, ErrorMaskView maskView) {
		mListView = listView;
		mMaskView = maskView;
		if (mMaskView != null) {
			// The retry click reads mOnRetryClickListener at click time, so the listener may be
			// set after construction; with none set, the click does nothing.
			mMaskView.setOnRetryClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnRetryClickListener != null) {
						mOnRetryClickListener.onClick(v);
					}
				}
			});
		}
	}

	public void setOnRefreshListener(PullRefreshView.OnRefreshListener listener) {
		mListView.setOnRefreshListener(listener);
	}

	public void setOnLoadMoreListener(PullRefreshView.OnClickFootViewListener listener) {
		mListView.setOnClickFootViewListener(listener);
	}

	public void setOnRetryClickListener(View.OnClickListener listener) {
		mOnRetryClickListener = listener;
	}

	public void showViewStatus(ListViewState state) {
		showViewStatus(state, null);
	}

	/** emptyText用于EMPTY_BLANK，为null时用默认文字 */
	public void showViewStatus(ListViewState state, String emptyText) {
		switch (state) {
		case EMPTY_LOADING:
			setMask(state, null);
			mListView.setFootViewAddMore(false, false, false);
			break;
		case EMPTY_RETRY:
		case EMPTY_BLANK:
			mListView.onRefreshComplete();
			setMask(state, emptyText);
			mListView.setFootViewAddMore(false, false, false);
			break;
		case LIST_REFRESH_COMPLETE:
			mListView.onRefreshComplete();
			break;
		case LIST_NO_MORE:
			setMask(state, null);
			mListView.setFootViewAddMore(false, false, false);
			break;
		case LIST_NORMAL_HAS_MORE:
			setMask(state, null);
			mListView.setFootViewAddMore(true, false, false);
			break;
		case LIST_RETRY:
			setMask(state, null);
			mListView.setFootViewAddMore(true, false, true);
			break;
		}
	}

	/**
	 * Any state other than the three EMPTY_* ones hides the mask, and with no mask view every call
	 * does nothing; emptyText reaches only setEmptyStatus.
	 */
	private void setMask(ListViewState state, String emptyText) {
		if (mMaskView == null) {
			return;
		}
		if (state == ListViewState.EMPTY_LOADING) {
			mMaskView.setLoadingStatus();
		} else if (state == ListViewState.EMPTY_RETRY) {
			mMaskView.setErrorStatus();
		} else if (state == ListViewState.EMPTY_BLANK) {
			mMaskView.setEmptyStatus(emptyText);
		} else {
			mMaskView.setHidden();
		}
	}
}
