/*
 * One row of a user center list: optional icon, name, content text and right arrow inside a
 * clickable container. Both initData overloads fill all four parts at once, treating -1 as no
 * resource, and remove missing parts with GONE, except the arrow, which becomes INVISIBLE and
 * keeps its space. A tap anywhere on the container, not only on the arrow, goes to
 * OnRightArrowClickListener.
 */
package com.sohu.sohucinema.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.R;

public class UserCenterItemView extends RelativeLayout implements
		View.OnClickListener {

	public interface OnRightArrowClickListener {
		void onClick();
	}

	public OnRightArrowClickListener getOnRightArrowClickListener() {
		return onRightArrowClickListener;
	}

	public void setOnRightArrowClickListener(
			OnRightArrowClickListener onRightArrowClickListener) {
		this.onRightArrowClickListener = onRightArrowClickListener;
	}

	private OnRightArrowClickListener onRightArrowClickListener;

	private Context mContext;
	private ImageView itemIcon;
	private TextView itemName;
	private TextView itemContent;
	private ImageView rightArrowIcon;
	private RelativeLayout containerView;

	public UserCenterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public UserCenterItemView(Context context) {
		super(context);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.user_center_item_view, this, true);

		itemIcon = (ImageView) view.findViewById(R.id.itemIcon);
		itemName = (TextView) view.findViewById(R.id.itemName);
		itemContent = (TextView) view.findViewById(R.id.itemContent);
		rightArrowIcon = (ImageView) view.findViewById(R.id.rightArrowIcon);
		// containerView is looked up in the layout just inflated into this view and is the only
		// view given a click listener here.
		containerView = (RelativeLayout) findViewById(R.id.container);
		containerView.setOnClickListener(this);
	}

	public void setMyViewEnabled(boolean enabled) {
		containerView.setEnabled(enabled);
	}

	/**
	 * height is in pixels; the width is reset to MATCH_PARENT, and any margins or rules in the
	 * container's earlier params are replaced.
	 */
	public void setViewHeight(int height) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		containerView.setLayoutParams(lp);
		containerView.invalidate();
	}

	public void initData(int iconRes, int nameRes, int contentRes,
			int rightArrowRes) {
		if (-1 != iconRes) {
			itemIcon.setImageResource(iconRes);
			itemIcon.setVisibility(View.VISIBLE);
		} else {
			itemIcon.setVisibility(View.GONE);
		}

		if (-1 != nameRes) {
			itemName.setText(nameRes);
			itemName.setVisibility(View.VISIBLE);
		} else {
			itemName.setVisibility(View.GONE);
		}

		// contentRes is a string resource id here, while the other overload takes the text itself.
		if (-1 != contentRes) {
			itemContent.setText(contentRes);
			itemContent.setVisibility(View.VISIBLE);
		} else {
			itemContent.setVisibility(View.GONE);
		}
		if (-1 != rightArrowRes) {
			rightArrowIcon.setImageResource(rightArrowRes);
			rightArrowIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the arrow's space in the row, unlike the GONE used for the other
			// parts.
			rightArrowIcon.setVisibility(View.INVISIBLE);
		}
	}

	public void initData(int iconRes, int nameRes, String listValueStr,
			int rightArrowRes) {
		if (-1 != iconRes) {
			itemIcon.setImageResource(iconRes);
			itemIcon.setVisibility(View.VISIBLE);
		} else {
			itemIcon.setVisibility(View.GONE);
		}

		if (-1 != nameRes) {
			itemName.setText(nameRes);
			itemName.setVisibility(View.VISIBLE);
		} else {
			itemName.setVisibility(View.GONE);
		}

		// Null or empty text hides the content.
		if (StringUtils.isNotEmpty(listValueStr)) {
			itemContent.setText(listValueStr);
			itemContent.setVisibility(View.VISIBLE);
		} else {
			itemContent.setVisibility(View.GONE);
		}
		if (-1 != rightArrowRes) {
			rightArrowIcon.setImageResource(rightArrowRes);
			rightArrowIcon.setVisibility(View.VISIBLE);
		} else {
			rightArrowIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The text is always set, but the view is only ever shown here, never hidden; empty text on an
	 * already visible view leaves it visible and blank.
	 */
	public void setItemContent(String contentStr) {
		itemContent.setText(contentStr);
		if (StringUtils.isNotEmpty(contentStr)) {
			itemContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (onRightArrowClickListener != null) {
			onRightArrowClickListener.onClick();
		}
	}
}
