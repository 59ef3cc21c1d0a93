/*
 * Fills the bar with one of two inflated layouts and sets its title and image buttons. Each setter
 * first calls useLayout, which inflates only when the requested layout differs from the current
 * one, so repeated calls of the same kind reuse the views. A button whose icon resource is 0 is
 * hidden and loses its listener.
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

/**
 * 页面标题栏：文字标题加左右按钮，或Logo加三个按钮。图标资源为0时不显示该按钮。
 */
public class TitleBar extends FrameLayout {

	/**
	 * Layout inflated now; it is 0 until the first setter, so the first call always inflates.
	 */
	private int mLayoutRes;

	public TitleBar(Context context) {
		super(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 标题 + 左右按钮（vw_title_bar） */
	public void setTitleInfo(String title, int leftIconRes, int rightIconRes, OnClickListener leftListener,
			OnClickListener rightListener) {
		useLayout(R.layout.vw_title_bar);
		((TextView) findViewById(R.id.titlebar_title)).setText(title);
		setButton(R.id.titlebar_leftbutton, leftIconRes, leftListener);
		setButton(R.id.titlebar_rightbutton, rightIconRes, rightListener);
	}

	/** Logo + 左侧按钮 + 右侧两个按钮（vw_titlebar_logo） */
	public void setTitleInfoWithLogo(int logoRes, int leftIconRes, int rightIconRes1, int rightIconRes2,
			OnClickListener leftListener, OnClickListener rightListener1, OnClickListener rightListener2) {
		useLayout(R.layout.vw_titlebar_logo);
		// The logo goes through setButton too, so it is hidden when logoRes is 0 and gets no click
		// listener.
		setButton(R.id.titlebar_title, logoRes, null);
		setButton(R.id.titlebar_leftbutton, leftIconRes, leftListener);
		setButton(R.id.titlebar_rightbutton1, rightIconRes1, rightListener1);
		setButton(R.id.titlebar_rightbutton2, rightIconRes2, rightListener2);
	}

	private void useLayout(int layoutRes) {
		if (mLayoutRes != layoutRes) {
			removeAllViews();
			LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
			mLayoutRes = layoutRes;
		}
	}

	private void setButton(int id, int iconRes, OnClickListener listener) {
		// The cast requires each id to be an ImageView in the inflated layout.
		ImageView button = (ImageView) findViewById(id);
		if (iconRes == 0) {
			button.setVisibility(View.GONE);
			button.setOnClickListener(null);
		} else {
			button.setVisibility(View.VISIBLE);
			button.setImageResource(iconRes);
			button.setOnClickListener(listener);
		}
	}
}
