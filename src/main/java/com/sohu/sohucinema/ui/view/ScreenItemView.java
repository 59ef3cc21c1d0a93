/*
 * Shows one filter dimension as a row of radio buttons and tracks the chosen item as curIndex plus
 * a mutable FilterSelect carrying the model's key and that item's value, name and index. setData
 * builds the buttons and picks the starting item. A user tap arrives in onCheckedChanged, which
 * updates that state and notifies the ScreenTabChangedListener. onSelectedChanged makes the same
 * change from code, but lowers isActive around its button updates so the group callback does
 * nothing, and it sends no notification. Both paths return early when the index already equals
 * curIndex.
 */
package com.sohu.sohucinema.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ScreeningKeyValueModel;
import com.sohu.sohucinema.model.ScreeningModel;

public class ScreenItemView extends LinearLayout implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * One row's current choice: key comes from the ScreeningModel, value and name from the chosen
	 * item, and index is that item's position in the row.
	 */
	public class FilterSelect {
		private String key;

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		private String name;
		private int index;
		private int value;

		public FilterSelect(String key, int value) {
			this.key = key;
			this.value = value;
		}

		public FilterSelect(String key, int value, String name) {
			this.key = key;
			this.value = value;
			this.name = name;
		}

		/**
		 * @return the key
		 */
		public String getKey() {
			return key;
		}

		/**
		 * @param key
		 *            the key to set
		 */
		public void setKey(String key) {
			this.key = key;
		}

		/**
		 * @return the value
		 */
		public int getValue() {
			return value;
		}

		/**
		 * @param value
		 *            the value to set
		 */
		public void setValue(int value) {
			this.value = value;
		}
	}

	public int getCurIndex() {
		return curIndex;
	}

	private int curIndex;

	/**
	 * Called only after a user tap has moved a row's choice; changes made through
	 * onSelectedChanged do not call it.
	 */
	public interface ScreenTabChangedListener {
		public void onCurTabChanged();
	}

	private Context mContext;
	private RadioGroup itemContainer;
	private ScreeningModel datas;
	private ScreenTabChangedListener mScreenTabListener;

	public ScreenItemView(Context context) {
		super(context);
		initiWithContext(context);
	}

	public ScreenItemView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initiWithContext(context);
	}

	public void setmScreenTabListener(ScreenTabChangedListener mScreenTabListener) {
		this.mScreenTabListener = mScreenTabListener;
	}

	private void initiWithContext(Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_screen_item,
				this);
		itemContainer = (RadioGroup) view
				.findViewById(R.id.screenItemContainer);
		itemContainer.setOnCheckedChangeListener(this);
	}

	public void setData(ScreeningModel data, int initIndex) {
		if (data != null
				&& !ListUtils.isEmpty(data.getItems())) {
			this.datas = data;
			RadioGroup.LayoutParams params = null;
			for (ScreeningKeyValueModel keyValueModel : data.getItems()) {
				params = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.WRAP_CONTENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				// The margin and the padding below are raw pixel counts, not scaled by display
				// density, while the text size 16 is in sp.
				params.rightMargin = 40;
				RadioButton rb = new RadioButton(mContext);
				rb.setText(keyValueModel.getName());
				rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				ColorStateList csl = getResources()
						.getColorStateList(R.color.commit_color);
				rb.setTextColor(csl);
				rb.setSingleLine(true);
				// A transparent button drawable hides the radio circle, so only the text colour
				// and the selector background show the checked state.
				rb.setButtonDrawable(getResources().getDrawable(
						android.R.color.transparent));
				rb.setBackgroundResource(R.drawable.screen_bg_selector);
				rb.setPadding(14, 14, 14, 14);
				rb.setLayoutParams(params);
				rb.setSelected(false);
				rb.setChecked(false);
				itemContainer.addView(rb, params);
			}
			// A start index outside the item range falls back to 0; example: 5 with three items
			// gives curIndex 0.
			if(initIndex<0 || initIndex>data.getItems().size()-1){
				curIndex = 0;
			}else{
				curIndex = initIndex;
			}
			((RadioButton) itemContainer.getChildAt(curIndex)).setSelected(true);
			((RadioButton) itemContainer.getChildAt(curIndex)).setChecked(true);
			// curCondition is created only here, so onSelectedChanged and onCheckedChanged need
			// setData to have run with a non-empty model first.
			curCondition = new FilterSelect(data.getKey(), data.getItems()
					.get(curIndex).getValue(), data.getItems().get(curIndex)
					.getName());
			curCondition.setIndex(curIndex);
		}
	}

	/**
	 * @return the curCondition
	 */
	public FilterSelect getCurCondition() {
		return curCondition;
	}

	private FilterSelect curCondition;

	public void onSelectedChanged(int index){
		// Indices outside the button range and the index that is already current are ignored.
		if(index>=0 && index<this.itemContainer.getChildCount()){
			if(this.curIndex==index){
				return;
			}else{
				this.curIndex = index;
			}
			curCondition.setIndex(curIndex);
			curCondition.setValue(datas.getItems().get(curIndex).getValue());
			curCondition.setName(datas.getItems().get(curIndex).getName());
			// Programmatic setChecked makes the RadioGroup call onCheckedChanged; with isActive
			// false that call returns at once, so curIndex is not changed twice and no listener
			// fires.
			isActive = false;
			for(int i=0;i<itemContainer.getChildCount();i++){
				RadioButton radioButton = (RadioButton)this.itemContainer.getChildAt(i);
				if(i==index){
					radioButton.setSelected(true);
					radioButton.setChecked(true);
				}else{
					radioButton.setSelected(false);
					radioButton.setChecked(false);
				}
			}
			isActive = true;
		}
	}
	/**
	 * False only while onSelectedChanged is rewriting the buttons.
	 */
	private boolean isActive = true;
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		LogUtils.d("View", "onCheckedChanged:"+checkedId);
		if(!isActive){
			return;
		}
		RadioButton rb = null;
		// Walks every button: the one whose id matches becomes curIndex and curCondition, and all
		// others are unchecked and unselected.
		for (int i = 0; i < group.getChildCount(); i++) {
			rb = (RadioButton) group.getChildAt(i);
			if (rb.getId() == checkedId) {
				if(curIndex==i){
					return;
				}else{
					// curIndex is set before the buttons change, so a nested callback for this
					// same button stops at the equality check above.
					curIndex = i;
				}
				rb.setSelected(true);
				rb.setChecked(true);
				curCondition.setValue(datas.getItems().get(i).getValue());
				curCondition.setName(datas.getItems().get(i).getName());
				curCondition.setIndex(curIndex);
			} else {
				rb.setSelected(false);
				rb.setChecked(false);
			}
		}
		// Reached only when the tapped button was not already the current one.
		if (mScreenTabListener != null) {
			mScreenTabListener.onCurTabChanged();
		}
	}

}
