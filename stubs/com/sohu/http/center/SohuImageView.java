// Stand-in for the maker's request library: a small working replacement, written from its callers.
package com.sohu.http.center;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/** 显示网络图片的 ImageView;传入 null 时清空图片 */
public class SohuImageView extends ImageView {

	public SohuImageView(Context context) {
		super(context);
	}

	public SohuImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SohuImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDisplayImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	/** 淡入显示 */
	public void setDisplayImageInAnimation(Bitmap bitmap) {
		setImageBitmap(bitmap);
		if (bitmap != null) {
			AlphaAnimation fadeIn = new AlphaAnimation(0.3f, 1f);
			fadeIn.setDuration(300);
			startAnimation(fadeIn);
		}
	}
}
