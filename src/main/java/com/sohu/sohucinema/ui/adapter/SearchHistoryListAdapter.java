/*
 * Binds search history rows from a cursor supplied after construction to list items that show the
 * keyword. The add and delete buttons of a row share one click listener, which passes the clicked
 * view's id and that row's keyword, so the host tells the two actions apart by the id.
 */
package com.sohu.sohucinema.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.sohucinema.R;
import com.sohu.sohucinema.provider.database.tables.SearchHistoryTable;

/**
 * 搜索历史列表（游标由 CursorLoader 提供）：关键词、"+"（填入输入框）、删除。
 */
public class SearchHistoryListAdapter extends CursorAdapter {

	public interface OnHistoryClickEventListener {
		/** type 为被点击控件的 id（R.id.lblAdd 或 R.id.imageButton_delete），object 为关键词 */
		void onClickEventCallBack(int type, Object object);
	}

	private OnHistoryClickEventListener mListener;

	public SearchHistoryListAdapter(Context context, OnHistoryClickEventListener listener) {
		// Starts with no cursor, so the list is empty until one is swapped in; flag 0 turns off
		// automatic requery.
		super(context, null, 0);
		mListener = listener;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.listitem_search_history, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The column is read by index from SearchHistoryTable.Query, so the cursor must come from
		// that table's query projection.
		final String word = cursor.getString(SearchHistoryTable.Query.SEARCH_WORD);
		((TextView) view.findViewById(R.id.lblTvName)).setText(word);
		// A fresh listener on each bind captures this row's word, so a recycled view never reports
		// an earlier row's keyword.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickEventCallBack(v.getId(), word);
				}
			}
		};
		view.findViewById(R.id.lblAdd).setOnClickListener(listener);
		view.findViewById(R.id.imageButton_delete).setOnClickListener(listener);
	}
}
