/*
 * A resolution picker. setData turns each key of a key-to-URL map into a text cell and adds
 * separator views. onLayout stacks the cells in a column centred in the view, with each separator
 * on the border between two cells. Touching a cell highlights it at once; lifting the finger
 * reports the cell's key and the URL stored for it to the ResolutionChangeListener. A highlight
 * set by touch lasts only until the next layout pass, which colours the cell whose key equals the
 * value from setCurrentSelection.
 */
package com.sohu.sohucinema.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.sohucinema.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 播放器清晰度切换选单
 */
public class PlayMenu extends ViewGroup {
	private int cellHeight;
	private int cellWidth;

	private int lineWidth;
	private int lineHeight;

	private Context mContext;
	/**
	 * Key of the cell coloured as selected on each layout pass; it stays 0 until
	 * setCurrentSelection is called.
	 */
	private int mCurrentKey;
	/**
	 * The map passed to setData, held by reference: touch releases look URLs up in it, and its
	 * size sets the column height.
	 */
	private HashMap<Integer, String> mData;
	private ResolutionChangeListener mListener;
	/**
	 * Cell currently shown in the focus colour, kept so that the next touch can turn it back to
	 * the plain colour.
	 */
	private TextView mSelect;

	private int mPlainColor;
	private int mFocusColor;
	private int mLineColor;
	/**
	 * Cells and separators in creation order; layout walks these lists rather than the child
	 * order, which is reversed because every view is added at index 0.
	 */
	private List<TextView> mTexts;
	private List<View> mLines;
	private float mTextSize;
	
	public PlayMenu(Context context) {
		super(context);
		init(context);
	}

	public PlayMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setBackgroundColor(context.getResources().getColor(R.color.c_cc000000));
		mFocusColor = context.getResources().getColor(R.color.c_c3a060);
		mPlainColor = context.getResources().getColor(R.color.c_cbcbcb);
		mLineColor = context.getResources().getColor(R.color.c_515151);
		
		cellWidth = context.getResources().getDimensionPixelSize(
				R.dimen.d_155dp);
		cellHeight = context.getResources().getDimensionPixelSize(R.dimen.d_55dp);
		
		lineWidth = context.getResources().getDimensionPixelSize(
				R.dimen.d_150dp);
		lineHeight = context.getResources().getDimensionPixelSize(R.dimen.d_0dp);

		mTextSize = context.getResources().getDimension(R.dimen.d_19sp);
		
		mContext = context;
		mTexts = new ArrayList<TextView>();
		mLines = new ArrayList<View>();
	}

	public void setCurrentSelection(int key) {
		mCurrentKey = key;
	}

	public void setResolutionChangeListener(ResolutionChangeListener l) {
		mListener = l;
	}

	/**
	 * Keys 2, 3, 4 and 5 get the 1080p, 720p, 480p and 360p labels; any other key gets a cell with
	 * no text. Cells follow the HashMap's key order, and n entries get n - 1 separator lines. A
	 * later call replaces the earlier cells and lines. addViewInLayout with preventRequestLayout
	 * true does not request a layout by itself, so one is requested once all are added.
	 */
	public void setData(HashMap<Integer, String> data) {
		mData = data;
		Iterator<Integer> keyIterator = data.keySet().iterator();
		removeAllViewsInLayout();
		mTexts.clear();
		mLines.clear();
		while (keyIterator.hasNext()) {
			final int key = keyIterator.next();
			final TextView t = new TextView(mContext);
			if (key == 4) {
			    t.setText(R.string.player_480p);
			} else if (key == 3) {
			    t.setText(R.string.player_720p);
			} else if (key == 5) {
			    t.setText(R.string.player_360p);
			} else if (key == 2) {
			    t.setText(R.string.player_1080p);
			}
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			t.setGravity(Gravity.CENTER);
			// The key travels with the cell as its tag: layout compares it with mCurrentKey, and
			// touch release uses it to look up the URL.
			t.setTag(key);
			t.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent e) {
					boolean handled = false;
					// Returning true on ACTION_DOWN makes this view receive the matching
					// ACTION_UP.
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						t.setTextColor(mFocusColor);
						if (mSelect != null) {
							mSelect.setTextColor(mPlainColor);
						}
						mSelect = t;
						handled = true;
					} else if (e.getAction() == MotionEvent.ACTION_UP) {
						if (mListener != null) {
							String url = mData.get(t.getTag()); //通过tag找到具体的URL
							mListener.onResolutionChange(url, (Integer) t.getTag()); //更新URL
						}
						handled = true;
					}
					return handled;
				}
			});
			mTexts.add(t);
			addViewInLayout(t, 0, new LayoutParams(cellWidth, cellHeight), true);
		}
		for (int i = 0; i < mTexts.size() - 1; i++) {
			View v = new View(mContext);
			v.setBackgroundColor(mLineColor);
			addViewInLayout(v, 0, new LayoutParams(lineWidth, lineHeight), true);
			mLines.add(v);
		}
		requestLayout();
	}

	/**
	 * Children are placed on every layout pass, whether or not the size changed, so a later setData
	 * or setCurrentSelection shows on the next one.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mData == null) {
			return;
		}
		// Centres the column. A 1080x600 view with cellWidth 310, cellHeight 110 and three entries
		// gives startl (1080-310)/2 = 385 and startt (600-330)/2 = 135.
		int startl = (Math.abs(r - l) - cellWidth) / 2;
		int startt = (Math.abs(b - t) - mData.size() * cellHeight) / 2;
		for (View v : mLines) {
			v.measure(MeasureSpec.makeMeasureSpec(lineWidth,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					lineHeight, MeasureSpec.EXACTLY));
			// Separator i is centred vertically on the border below cell i; in the example the
			// first one sits at startt + cellHeight = 245.
			v.layout((lineWidth - v.getMeasuredWidth()) / 2 + startl, cellHeight + startt - v.getMeasuredHeight() / 2, (lineWidth + v
                    .getMeasuredWidth()) / 2 + startl, cellHeight + startt + v.getMeasuredHeight() / 2);
			startt += cellHeight;
		}
		// startt is reset because the separator loop advanced it.
		startt = (Math.abs(b - t) - mData.size() * cellHeight) / 2;
		for (TextView te : mTexts) {
			Integer key = (Integer) te.getTag();
			
			// Every cell is recoloured here, so the cell that matches mCurrentKey becomes mSelect
			// and a touch-only highlight on another cell is undone.
			if (key == mCurrentKey) {
				mSelect = te;
				te.setTextColor(mFocusColor);
			} else {
				te.setTextColor(mPlainColor);
			}
			te.measure(MeasureSpec.makeMeasureSpec(cellWidth,
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					cellHeight, MeasureSpec.EXACTLY));
			te.layout((cellWidth - te.getMeasuredWidth()) / 2 + startl, (cellHeight - te
                    .getMeasuredHeight()) / 2 + startt, (cellWidth + te.getMeasuredWidth()) / 2 + startl,
                    (cellHeight + te.getMeasuredHeight()) / 2 + startt);
			startt += cellHeight;
		}
	}

	public interface ResolutionChangeListener {
		public void onResolutionChange(String url, int key);
	}
}
