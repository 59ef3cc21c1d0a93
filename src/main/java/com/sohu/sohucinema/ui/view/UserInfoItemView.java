/*
 * One row of a user info list: name, optional suffix text, content, and a right area that holds a
 * head image, an arrow or a toggle. The two initData overloads fill the row from bitmaps or from
 * resource ids, using null or -1 for absent parts, and show rightContainer only when the head
 * image or the arrow is present. The toggle is driven separately through the setRightToggle
 * methods, setRightToggleReverse and a caller-supplied check listener. A tap on the container goes
 * to OnItemClickListener.
 */
package com.sohu.sohucinema.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohucinema.R;

public class UserInfoItemView extends RelativeLayout implements
		View.OnClickListener {

	public interface OnItemClickListener {
		void onItemClick();
	}

	private OnItemClickListener onItemClickListener;

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private Context mContext;
	private TextView itemName;
	private TextView itemNamePlus;
	private TextView itemContent;
	private SohuImageView userHeadImg;
	private RelativeLayout containerView;
	private ImageView rightArrowIcon;
	private ToggleButton rightToggleButton;
	private RelativeLayout rightContainer;

	public UserInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public UserInfoItemView(Context context) {
		super(context);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		this.mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.user_info_item_view, this);
		itemName = (TextView) view.findViewById(R.id.itemName);
		itemNamePlus = (TextView) view.findViewById(R.id.itemNamePlus);
		itemContent = (TextView) view.findViewById(R.id.itemContent);
		userHeadImg = (SohuImageView) view.findViewById(R.id.userHeadIcon);
		rightArrowIcon = (ImageView) view.findViewById(R.id.rightArrowIcon);
		rightToggleButton = (ToggleButton) view.findViewById(R.id.rightToogle);
		containerView = (RelativeLayout) findViewById(R.id.container);
		containerView.setOnClickListener(this);
		rightContainer = (RelativeLayout) findViewById(R.id.rightContianer);
	}

	public void initData(String nameContent, String contentInfo,
			Bitmap userHeadBitmap, Bitmap rightArrowBitmap) {
		if (StringUtils.isNotEmpty(nameContent)) {
			itemName.setText(nameContent);
			itemName.setVisibility(View.VISIBLE);
		} else {
			itemName.setVisibility(View.GONE);
		}

		if (StringUtils.isNotEmpty(contentInfo)) {
			itemContent.setText(contentInfo);
			itemContent.setVisibility(View.VISIBLE);
		} else {
			// Empty content becomes INVISIBLE and keeps its space, while an empty name is removed
			// with GONE.
			itemContent.setVisibility(View.INVISIBLE);
		}

		if (null != userHeadBitmap) {
			userHeadImg.setDisplayImage(userHeadBitmap);
			userHeadImg.setScaleType(ImageView.ScaleType.FIT_XY);
			userHeadImg.setVisibility(View.VISIBLE);
		} else {
			userHeadImg.setVisibility(View.GONE);
		}

		if (null != rightArrowBitmap) {
			rightArrowIcon.setImageBitmap(rightArrowBitmap);
			rightArrowIcon.setVisibility(View.VISIBLE);
		} else {
			// With no arrow bitmap the default arrow drawable is put back while the icon stays
			// hidden.
			rightArrowIcon.setImageResource(R.drawable.arrow_right);
			rightArrowIcon.setVisibility(View.GONE);
		}
		// With neither image the right area becomes INVISIBLE here but GONE in the resource
		// overload.
		if (userHeadBitmap == null && rightArrowBitmap == null) {
			rightContainer.setVisibility(View.INVISIBLE);
		} else {
			rightContainer.setVisibility(View.VISIBLE);
		}

	}

	public void initData(int nameRes, int contentRes, int userHeadRes,
			int rightArrowRes) {
		if (nameRes != -1) {
			itemName.setText(nameRes);
			itemName.setVisibility(View.VISIBLE);
		} else {
			itemName.setVisibility(View.GONE);
		}

		// contentRes -1 leaves the previous text and visibility unchanged.
		if (-1 != contentRes) {
			itemContent.setText(contentRes);
		}

		if (-1 != userHeadRes) {
			// Each call decodes the resource into a new Bitmap.
			userHeadImg.setDisplayImage(BitmapFactory.decodeResource(
					getResources(), userHeadRes));
			userHeadImg.setVisibility(View.VISIBLE);
		} else {
			userHeadImg.setVisibility(View.GONE);
		}

		if (-1 != rightArrowRes) {
			rightArrowIcon.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), rightArrowRes));
			rightArrowIcon.setVisibility(View.VISIBLE);
		} else {
			rightArrowIcon.setImageResource(R.drawable.arrow_right);
			rightArrowIcon.setVisibility(View.GONE);
		}
		if (-1 == userHeadRes && -1 == rightArrowRes) {
			rightContainer.setVisibility(View.GONE);
		} else {
			rightContainer.setVisibility(View.VISIBLE);
		}

	}

	public void setViewEnabled(boolean enabled) {
		containerView.setEnabled(enabled);
	}

	/**
	 * A null bitmap hides only the head image; rightContainer keeps whatever visibility it had.
	 */
	public void setHeadImg(Bitmap bitmap) {
		if (null != bitmap) {
			userHeadImg.setDisplayImageInAnimation(bitmap);
			userHeadImg.setScaleType(ImageView.ScaleType.FIT_XY);
			userHeadImg.setVisibility(View.VISIBLE);
			rightContainer.setVisibility(View.VISIBLE);
		} else {
			userHeadImg.setVisibility(View.GONE);
		}
	}

	/**
	 * The value is applied in sp units.
	 */
	public void setContentSize(int sizeDp) {
		itemContent.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, sizeDp);
	}

	public void setNamePlus(int state) {
		if (-1 != state) {
			// state is used as a string resource id, with -1 meaning hide the suffix.
			itemNamePlus.setText(state);
			itemNamePlus.setVisibility(View.VISIBLE);
		} else {
			itemNamePlus.setVisibility(View.GONE);
		}

	}

	/**
	 * 1 shows the toggle checked and -1 shows it unchecked; any other value hides the toggle but
	 * leaves rightContainer as it is.
	 */
	public void setRightToggle(int state) {
		if (state == 1) {
			rightToggleButton.setChecked(true);
			rightToggleButton.setVisibility(View.VISIBLE);
			rightContainer.setVisibility(View.VISIBLE);
		} else if (state == -1) {
			rightToggleButton.setChecked(false);
			rightToggleButton.setVisibility(View.VISIBLE);
			rightContainer.setVisibility(View.VISIBLE);
		} else {
			rightToggleButton.setVisibility(View.GONE);
		}
	}

	public void setRightToggle(boolean state) {
		rightToggleButton.setChecked(state);
		rightToggleButton.setVisibility(View.VISIBLE);
		rightContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Flips the toggle and returns its new state in the 1 / -1 form that setRightToggle(int)
	 * takes; example: checked before the call returns -1.
	 */
	public int setRightToggleReverse() {
		rightToggleButton.setChecked(!rightToggleButton.isChecked());
		return !rightToggleButton.isChecked() ? -1 : 1;
	}

	/**
	 * The listener also fires for state changes made by setRightToggle and setRightToggleReverse,
	 * not only for taps.
	 */
	public void setRightToggleListener(CompoundButton.OnCheckedChangeListener listener) {
		rightToggleButton.setOnCheckedChangeListener(listener);
	}

	@Override
	public void onClick(View v) {
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick();
		}
	}

	public boolean isCheckedToggle() {
		// Returns false here only if the toggle was not found in the inflated layout.
		if (rightToggleButton != null) {
			return rightToggleButton.isChecked();
		}
		return false;
	}
}
