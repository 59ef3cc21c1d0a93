/*
 * A retry prompt: a message line above an image button, with a text label drawn centred over the
 * button. onMeasure sizes the view to the wider of button and message and to their stacked heights
 * plus a gap, ignoring the parent's constraints. onLayout places message, button and label from
 * those measurements. Lifting a finger from either the button or its label calls onRetryPressed on
 * the listener.
 */
package com.sohu.sohucinema.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.sohucinema.R;

/**
 * 播放失败后的重试选单
 */
public class PlayRetry extends ViewGroup {
	private int mButtonWidth;
	private int mSpace;
	private ImageView mButton;
	private TextView mButtonText;
	private TextView mMessage;
	private Context mContext;
	private RetryButtonListener mListener;
	private float mTextSize;
	private float mButtonTextSize;
	/**
	 * String resource id for the message; 0 means no message text is set.
	 */
	private int mMessageText;

	public PlayRetry(Context context) {
		super(context);
		init(context);
	}

	/**
	 * mMessageText is assigned before init because init reads it to set the message text.
	 */
	public PlayRetry(Context context, int msg) {
		super(context);
		mMessageText = msg;
		init(context);
	}
	
	public PlayRetry(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PlayRetry(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setRetryListener(RetryButtonListener l) {
		mListener = l;
	}

	private void init(Context context) {
		mTextSize = context.getResources().getDimension(R.dimen.d_15sp);
		mButtonWidth = context.getResources().getDimensionPixelSize(
				R.dimen.d_106dp);
		mSpace = context.getResources()
				.getDimensionPixelSize(R.dimen.d_16dp);
		mContext = context;
		mButton = new ImageView(context);
		mButton.setImageResource(R.drawable.obtain_vip_normal);
		mButton.setScaleType(ImageView.ScaleType.FIT_XY);
		// Returning true on ACTION_DOWN claims the gesture so the ACTION_UP comes here; the
		// release fires the callback wherever the finger is.
		mButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent e) {
				boolean handled = false;
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					handled = true;
				} else if (e.getAction() == MotionEvent.ACTION_UP) {
					if (mListener != null) {
						mListener.onRetryPressed();
					}
					handled = true;
				}
				return handled;
			}
		});
		
        mMessage = new TextView(context);
        mButtonText = new TextView(context);
        // The label covers the centre of the button and receives touches there first, so it
        // repeats the same retry handling.
        mButtonText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                boolean handled = false;
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    handled = true;
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    if (mListener != null) {
                        mListener.onRetryPressed();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        mButtonText.setText(R.string.player_retry);
        mButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mButtonText.setTextColor(context.getResources().getColor(android.R.color.black));
        
        if (mMessageText != 0) {
            mMessage.setText(mMessageText);
        }
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mMessage.setTextColor(context.getResources().getColor(R.color.c_cbcbcb));
        
		// Child order ends up message, button, label: inserting at index 0 puts the message before
		// the button, and -1 appends the label so it is drawn over the button.
		addViewInLayout(mButton, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addViewInLayout(mMessage, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addViewInLayout(mButtonText, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The button is forced to mButtonWidth, and FIT_XY stretches the image to that width; its
		// height is left free.
		mButton.measure(MeasureSpec.makeMeasureSpec(mButtonWidth,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
		int buttonWidth = mButton.getMeasuredWidth();
		mMessage.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
		mButtonText.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
		// Example: a 212px button and a 300px message give a width of 300; the label is not
		// counted because it lies inside the button.
		if (buttonWidth > mMessage.getMeasuredWidth()) {
			setMeasuredDimension(buttonWidth, mButton.getMeasuredHeight()
					+ mSpace + mMessage.getMeasuredHeight());
		} else {
			setMeasuredDimension(mMessage.getMeasuredWidth(),
					mButton.getMeasuredHeight() + mSpace
							+ mMessage.getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed only when this view's position or size changed; other layout passes
		// keep the earlier positions.
		if (!changed) {
			return;
		}
		// The message goes at the top, centred horizontally, and the button starts mSpace below
		// its bottom.
		mMessage.layout((getWidth() - mMessage.getMeasuredWidth()) / 2, 0,
				(getWidth() + mMessage.getMeasuredWidth()) / 2, mMessage.getMeasuredHeight());
		mButton.layout((getWidth() - mButton.getMeasuredWidth()) / 2,
				mMessage.getBottom() + mSpace, (getWidth()
						+ mButton.getMeasuredWidth()) / 2,
				mMessage.getBottom() + mSpace + mButton.getMeasuredHeight());
		// The label is centred on the button both ways, using the button's top and measured
		// height.
		mButtonText.layout((getWidth() - mButtonText.getMeasuredWidth()) / 2,
		        mButton.getTop() + (mButton.getMeasuredHeight() - mButtonText.getMeasuredHeight()) / 2, (getWidth() + mButtonText.getMeasuredWidth()) / 2,
                mButton.getTop() + (mButton.getMeasuredHeight() + mButtonText.getMeasuredHeight()) / 2);
	}

	public interface RetryButtonListener {
		public void onRetryPressed();
	}
}
