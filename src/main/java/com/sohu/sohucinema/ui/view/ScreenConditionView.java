/*
 * Builds a vertical stack of filter rows, one ScreenItemView per ScreeningModel, and gathers each
 * row's current choice into one list. The view registers itself as each row's tab listener, so a
 * user tap in any row calls onCurTabChanged, which rebuilds screeningSelects from all rows in
 * order and passes it to the OnConditionChangedListener. setFilterCondition and setViewSelected
 * change rows from code through ScreenItemView.onSelectedChanged, which sends no callback, so they
 * never fire that listener. These index-based methods walk the container's children, so setData
 * must run first.
 */
package com.sohu.sohucinema.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.MapUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ScreeningModel;
import com.sohu.sohucinema.ui.view.ScreenItemView.FilterSelect;
import com.sohu.sohucinema.ui.view.ScreenItemView.ScreenTabChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ScreenConditionView extends LinearLayout implements ScreenTabChangedListener {

	public interface OnConditionChangedListener {
		public void onConditionChanged(ArrayList<FilterSelect> screeningSelects);
	}

	/**
	 * Holds the same FilterSelect objects the rows own and mutate, so entries keep tracking later
	 * row changes until the list is rebuilt.
	 */
	private ArrayList<FilterSelect> screeningSelects = new ArrayList<FilterSelect>();

	/**
	 * @return the screeningSelects
	 */
	public ArrayList<FilterSelect> getScreeningSelects() {
		return screeningSelects;
	}

	/**
	 * @param screeningSelects
	 *            the screeningSelects to set
	 */
	public void setScreeningSelects(
			ArrayList<FilterSelect> screeningSelects) {
		// The given list is kept by reference, so onCurTabChanged later clears and refills that
		// caller's list.
		this.screeningSelects = screeningSelects;
	}

	private Context mContext;

	private OnConditionChangedListener onConditionChangedListener;

	public void setOnConditionChangedListener(
			OnConditionChangedListener onConditionChangedListener) {
		this.onConditionChangedListener = onConditionChangedListener;
	}

	public LinearLayout getContainer() {
		return container;
	}

	/**
	 * Its child order is the row order every index-based method relies on.
	 */
	private LinearLayout container;

	private void initWithContext(Context context) {
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_screen_condition_container, this);
		container = (LinearLayout) view.findViewById(R.id.container);
	}

	public ScreenConditionView(Context context) {
		super(context);
		// flag records which constructor ran (-1 from code, 1 from XML) and is only written to the
		// debug log.
		flag = -1;
		initWithContext(context);
	}

	public ScreenConditionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		flag = 1;
		initWithContext(context);
	}

	/**
	 * Null or empty input leaves the current rows untouched. Otherwise all rows are replaced, and
	 * each new row starts on its first item. A model without items gets no row.
	 */
	public void setData(ArrayList<ScreeningModel> datas) {
		if (ListUtils.isNotEmpty(datas)) {
			container.removeAllViews();
			LinearLayout.LayoutParams screenConditionLayoutParams = null;
			for (ScreeningModel screeningModel : datas) {
				if (screeningModel == null || ListUtils.isEmpty(screeningModel.getItems())) {
					continue;
				}
				screenConditionLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				// Each row gets 13dp above and 3dp below, converted to pixels for the current
				// display.
				screenConditionLayoutParams.setMargins(0, DisplayUtils.dipToPx(
						getContext(), 13), 0, DisplayUtils.dipToPx(
						getContext(), 3));
				ScreenItemView screenItemView = new ScreenItemView(mContext);
				screenItemView.setmScreenTabListener(this);
				// Index 0 starts each row on its first item.
				screenItemView.setData(screeningModel, 0);
				container.addView(screenItemView, screenConditionLayoutParams);
			}
		}
	}

	/**
	 * For each key, only the first row whose current key matches it ignoring case is moved; keys
	 * matching no row are skipped, and an index outside that row's items is ignored by
	 * onSelectedChanged. Example: {"area": 2} moves the row keyed "Area" to its third item.
	 */
	public void setFilterCondition(HashMap<String, Integer> filterCondition) {
		if (!MapUtils.isEmpty(filterCondition)) {
			Iterator iterator = filterCondition.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				for (int i = 0; i < container.getChildCount(); i++) {
					ScreenItemView screenItemView = (ScreenItemView) container
							.getChildAt(i);
					if (screenItemView.getCurCondition().getKey()
							.equalsIgnoreCase(key)) {
						screenItemView.onSelectedChanged(filterCondition
								.get(key));
						break;
					}
				}
			}
		}
	}

	public int getCount() {
		return this.container.getChildCount();
	}

	public View getViewAtIndex(int index) {
		View view = null;
		if (index >= 0 && index < container.getChildCount()) {
			view = container.getChildAt(index);
		}
		return view;
	}

	private int flag;

	/**
	 * Applies only when there is exactly one entry per row; entry i sets row i to its index, and
	 * the list then becomes screeningSelects.
	 */
	public void setViewSelected(ArrayList<FilterSelect> filterSelect) {
		if (ListUtils.isNotEmpty(filterSelect)
				&& filterSelect.size() == container.getChildCount()) {
			for (int i = 0; i < filterSelect.size(); i++) {
				ScreenItemView screenItemView = (ScreenItemView) container
						.getChildAt(i);
				screenItemView.onSelectedChanged(filterSelect.get(i).getIndex());
			}
			LogUtils.d("View", flag + "");
			setScreeningSelects(filterSelect);
		}
	}

	@Override
	public void onCurTabChanged() {
		screeningSelects.clear();
		for (int i = 0; i < container.getChildCount(); i++) {
			ScreenItemView screenItemView = (ScreenItemView) container
					.getChildAt(i);
			screeningSelects.add(screenItemView.getCurCondition());
		}
		if (onConditionChangedListener != null) {
			LogUtils.d("View", flag + "");
			onConditionChangedListener.onConditionChanged(screeningSelects);
		}
	}
}
