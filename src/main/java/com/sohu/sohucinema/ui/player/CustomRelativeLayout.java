/*
 * A RelativeLayout that sizes itself and centres its first child only when the screen is portrait,
 * judged by screen width being less than screen height. In that case onMeasure sets the width to
 * the parent's offered size and the height to 31% of the screen height, and it measures the first
 * child as a fixed d_37dp square. onLayout then moves that child to the centre after the normal
 * RelativeLayout pass. In landscape both methods behave as a plain RelativeLayout.
 */
package com.sohu.sohucinema.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.sohu.sohucinema.R;

/**
 * 自定义布局
 */
public class CustomRelativeLayout extends RelativeLayout {
	private Context mContext;
	
	/**
	 * Side, in pixels, of the square the first child gets in portrait.
	 */
	private int mSize;
	
	public CustomRelativeLayout(Context context) {
		super(context);
		mContext = context;
		mSize = mContext.getResources().getDimensionPixelSize(R.dimen.d_37dp);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mSize = mContext.getResources().getDimensionPixelSize(R.dimen.d_37dp);
	}
	
	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mSize = mContext.getResources().getDimensionPixelSize(R.dimen.d_37dp);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    if(DisplayUtils.getScreenWidth(mContext) < DisplayUtils.getScreenHeight(mContext)) {
	        // In portrait super.onMeasure is not called, so the first child is the only child
	        // measured here.
	        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec)); //竖屏时自行计算尺寸，第一个子view固定为EXACTLY大小
	        if(getChildAt(0) != null) {
	            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(mSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mSize, MeasureSpec.EXACTLY));
	        }
	    } else {
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	    super.onLayout(changed, l, t, r, b);
	    if(DisplayUtils.getScreenWidth(mContext) < DisplayUtils.getScreenHeight(mContext) && getChildAt(0) != null) {
	        // Centres the child from its measured size: a 1080px width and a 111px child give left
	        // (1080-111)/2 = 484 and right (1080+111)/2 = 595.
	        getChildAt(0).layout((getWidth() - getChildAt(0).getMeasuredWidth()) / 2, (getHeight() - getChildAt(0).getMeasuredHeight()) / 2, 
	                (getWidth() + getChildAt(0).getMeasuredWidth()) / 2, (getHeight() + getChildAt(0).getMeasuredHeight()) / 2);
	    }
	}
	
	private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = 0;

        // In portrait, wrap_content and match_parent both give 31% of the screen height: a
        // 1920px-tall screen gives (int)(0.31 * 1920) = 595px.
        if(specMode == MeasureSpec.AT_MOST){//相当于我们设置为wrap_content
        	//如果是竖屏，设置为屏幕高度的0.31倍，否则为当前设置的值
            if(DisplayUtils.getScreenWidth(mContext) < DisplayUtils.getScreenHeight(mContext)) {
                result = (int) (0.31f * DisplayUtils.getScreenHeight(mContext));
    
            } else {
            	result = specSize;
            }
        }else if(specMode == MeasureSpec.EXACTLY){// 相当于我们设置为match_parent
        	int screenHeight = DisplayUtils.getScreenHeight(mContext);
        	if(DisplayUtils.getScreenWidth(mContext) < DisplayUtils.getScreenHeight(mContext)) {
                result = (int) (0.31f * screenHeight);
    
            } else {
                result = specSize;
            }
        }else if(specMode == MeasureSpec.UNSPECIFIED){  //表示子布局想要多大就多大。  
            result = specSize;
        }
        return result;
    }

    /**
     * Takes the parent's offered width whatever the mode, so a wrap_content width still fills all
     * the space offered.
     */
    private int measureWidth(int measureSpec) {
        MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        return specSize;
    }
}
