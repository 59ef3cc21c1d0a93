/*
 * Title bar with a left button, a centre title, an optional right text action and a bottom
 * divider, all taken from the inflated top_bar layout. Clicks on the left button and the right
 * text both arrive at this view's onClick, which tells them apart by view id and forwards them to
 * the single TopBarOnClickListener; nothing is sent while no listener is set.
 */
package com.sohu.sohucinema.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.R;

public class TopBar extends RelativeLayout implements View.OnClickListener {

	public interface TopBarOnClickListener {
		public void onTopBarLeftBtnClick();

		public void onTopBarRightBtnClick();
	}

	private TopBarOnClickListener mylistener;
	private Context mContext;
	private Button leftBtn;
	private TextView topTitle;
	private TextView rightTextView;
	private View bottomLine;

	public void setMylistener(TopBarOnClickListener mylistener) {
		this.mylistener = mylistener;
	}

	public TopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initiWithContext(context);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiWithContext(context);
	}

	public TopBar(Context context) {
		super(context);
		initiWithContext(context);
	}
	
	private void initiWithContext(Context context) {
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.top_bar,
				this);
		leftBtn = (Button) view.findViewById(R.id.topBarLeftBtn);
		leftBtn.setOnClickListener(this);
		topTitle = (TextView) view.findViewById(R.id.topBarTitle);
		rightTextView = (TextView) view.findViewById(R.id.topBarRightTv);
		rightTextView.setOnClickListener(this);
		bottomLine = view.findViewById(R.id.bottomLine);
	}

	/**
	 * Null or empty text leaves the current title unchanged.
	 */
	public void setTitleStr(String titleStr) {
		if (StringUtils.isNotEmpty(titleStr)) {
			this.topTitle.setText(titleStr);
		}
	}

	/**
	 * Empty text hides the right action with INVISIBLE, so it keeps its space in the layout.
	 */
	public void setRightStr(String rightStr) {
		if (StringUtils.isNotEmpty(rightStr)) {
			rightTextView.setText(rightStr);
			rightTextView.setVisibility(View.VISIBLE);
		} else {
			rightTextView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setBottomLineVisiable(int visiable) {
		this.bottomLine.setVisibility(visiable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBarLeftBtn:
			if (mylistener != null) {
				mylistener.onTopBarLeftBtnClick();
			}
			break;

		// After notifying, control falls into the default branch, which just ends the switch.
		case R.id.topBarRightTv:
			if (mylistener != null) {
				mylistener.onTopBarRightBtnClick();
			}
		default:
			break;
		}
	}
}
