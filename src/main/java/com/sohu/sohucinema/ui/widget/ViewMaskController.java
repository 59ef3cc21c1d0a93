/*
 * Switches a page between its content view and an error mask. showViewStatus records the state and
 * shows the content only in PAGER_NORMAL. It sets the mask to loading, error, empty with default
 * text, or hidden. The mask's retry click forwards to OnRefreshListener.
 */
package com.sohu.sohucinema.ui.widget;

import android.view.View;

/**
 * 页面遮罩控制：按状态显示加载中/重试/空，或显示内容。
 */
public class ViewMaskController {

	public enum PagerViewState {
		EMPTY_LOADING, EMPTY_RETRY, EMPTY_BLANK, PAGER_NORMAL
	}

	public interface OnRefreshListener {
		void onRetryRefresh();
	}

	private final View mContentView;
	private final ErrorMaskView mMaskView;
	private PagerViewState mCurrentState;
	private OnRefreshListener mOnRefreshListener;

	public ViewMaskController(ErrorMaskView maskView) {
		this(null, maskView);
	}

	/** contentView可为null；遮罩显示时隐藏它 */
	public ViewMaskController(View contentView, ErrorMaskView maskView) {
		mContentView = contentView;
		mMaskView = maskView;
		if (mMaskView != null) {
			// The listener is read at click time, so it can be set after construction.
			mMaskView.setOnRetryClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRetryRefresh();
					}
				}
			});
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Null until showViewStatus first runs; the state is recorded even when there is no mask.
	 */
	public PagerViewState getmCurrentState() {
		return mCurrentState;
	}

	public void showViewStatus(PagerViewState state) {
		mCurrentState = state;
		if (mContentView != null) {
			mContentView.setVisibility(state == PagerViewState.PAGER_NORMAL ? View.VISIBLE : View.GONE);
		}
		if (mMaskView == null) {
			return;
		}
		switch (state) {
		case EMPTY_LOADING:
			mMaskView.setLoadingStatus();
			break;
		case EMPTY_RETRY:
			mMaskView.setErrorStatus();
			break;
		case EMPTY_BLANK:
			mMaskView.setEmptyStatus(null);
			break;
		default:
			mMaskView.setHidden();
			break;
		}
	}
}
