/*
 * Overlay that switches between a loading spinner, an error message with a retry hint, and an
 * empty-content message. One private show call sets which inner layouts are visible and whether a
 * tap counts as retry. A tap reaches the retry listener only while the error state is shown, and
 * setHidden removes the mask from layout with retry turned off.
 */
package com.sohu.sohucinema.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.sohucinema.R;
import com.sohu.sohucinema.system.DefaultImageTools;

/**
 * 盖在内容上的遮罩：加载中、加载失败（点击重试）、空内容。
 */
public class ErrorMaskView extends FrameLayout {

	private View mProgressLayout;
	private View mTextLayout;
	private ImageView mIcon;
	private TextView mSubTitle;
	private TextView mRetryTitle;
	private boolean mIsRetry;
	private OnClickListener mOnRetryClickListener;

	public ErrorMaskView(Context context) {
		this(context, null);
	}

	public ErrorMaskView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ErrorMaskView(Context context, AttributeSet attrs, int defStyle) {
		// 默认样式ErrorMaskView：初始隐藏，可点击
		super(context, attrs, defStyle, R.style.ErrorMaskView);
		// Inflated with attachToRoot true, so the layout's views become children of this view and
		// the lookups below find them.
		LayoutInflater.from(context).inflate(R.layout.vw_mask_layout, this, true);
		mProgressLayout = findViewById(R.id.progressLayout);
		mTextLayout = findViewById(R.id.textLayout);
		mIcon = (ImageView) findViewById(R.id.icon);
		mSubTitle = (TextView) findViewById(R.id.subTitle);
		mRetryTitle = (TextView) findViewById(R.id.retryTitle);
		// 遮罩可见时拦住点击，只有重试状态才回调
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsRetry && mOnRetryClickListener != null) {
					mOnRetryClickListener.onClick(v);
				}
			}
		});
	}

	public void setOnRetryClickListener(OnClickListener listener) {
		mOnRetryClickListener = listener;
	}

	public void setLoadingStatus() {
		// Loading shows only the progress layout; the icon and texts keep whatever the last state
		// set.
		show(true, false);
	}

	/** 网络错误，点击重试 */
	public void setErrorStatus() {
		show(false, true);
		mIcon.setImageBitmap(DefaultImageTools.getNoticeErrorBitmap(getContext()));
		mSubTitle.setText(R.string.netError);
		mRetryTitle.setText(R.string.clickRefresh);
	}

	/** 显示空内容及其文字 */
	public void setEmptyStatus(int textRes) {
		setEmptyStatus(getResources().getString(textRes));
	}

	/** 显示空内容；text为空时用默认文字 */
	public void setEmptyStatus(String text) {
		// The empty state is not a retry state, so taps do nothing and the retry text is hidden.
		show(false, false);
		mIcon.setImageBitmap(DefaultImageTools.getNoticeEmptyBitmap(getContext()));
		if (text == null || text.length() == 0) {
			mSubTitle.setText(R.string.empty_list);
		} else {
			mSubTitle.setText(text);
		}
	}

	public void setHidden() {
		mIsRetry = false;
		setVisibility(View.GONE);
	}

	private void show(boolean loading, boolean retry) {
		// The retry flag is set together with visibility so a tap can never fire retry from a
		// loading or empty mask.
		mIsRetry = retry;
		setVisibility(View.VISIBLE);
		mProgressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
		// The progress and text layouts are never shown together.
		mTextLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
		mRetryTitle.setVisibility(retry ? View.VISIBLE : View.GONE);
	}
}
