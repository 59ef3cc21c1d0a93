/*
 * Shows hot search keywords from its own list. Each row has a rank icon chosen by position, the
 * keyword name, and an add button that hands the row's model to one listener. addListData replaces
 * the whole list rather than appending to it, and a null list empties it; both addListData and
 * clearListData notify the list. Rows reuse recycled views through a ViewHolder kept in the view's
 * tag.
 */
package com.sohu.sohucinema.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.SearchHotKeysModel;
import com.sohu.sohucinema.util.SearchRankUtil;

import java.util.ArrayList;

/**
 * 热门搜索词列表：排名图标、热词、"+"（把热词填入输入框）。
 */
public class SearchHotkeyListAdapter extends BaseAdapter {

	public interface OnAddHistoryClickEventListener {
		void onClickEventCallBack(Object object);
	}

	private Context mContext;
	/**
	 * Items are copied into this list, so later changes to a caller's list do not show until
	 * addListData runs again.
	 */
	private ArrayList<SearchHotKeysModel> mListData = new ArrayList<SearchHotKeysModel>();
	private OnAddHistoryClickEventListener mListener;

	public SearchHotkeyListAdapter(Context context, OnAddHistoryClickEventListener listener) {
		mContext = context;
		mListener = listener;
	}

	public void addListData(ArrayList<SearchHotKeysModel> list) {
		mListData.clear();
		if (list != null) {
			mListData.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearListData() {
		mListData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_search_hot, parent, false);
			holder = new ViewHolder();
			holder.rankIcon = (ImageView) convertView.findViewById(R.id.imageButton_hint);
			holder.name = (TextView) convertView.findViewById(R.id.hotkey_textView);
			holder.add = convertView.findViewById(R.id.imageButton_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SearchHotKeysModel model = mListData.get(position);
		// The icon is picked from the row position alone, not from the model.
		holder.rankIcon.setImageResource(SearchRankUtil.switchRankIcon(position));
		holder.name.setText(model.getName());
		// The listener is set again on every bind so a recycled add button passes the current
		// row's model, not the one it was built for.
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickEventCallBack(model);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView rankIcon;
		TextView name;
		View add;
	}
}
