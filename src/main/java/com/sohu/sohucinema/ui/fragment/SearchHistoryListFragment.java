/*
 * Shows the saved search history as a list, newest first, with a footer link that clears every
 * entry. A CursorLoader with id 0 reads the history table, and onLoadFinished either hands the
 * cursor to the adapter or, when no rows remain, asks the hosting SearchActivity to reset. Buttons
 * inside each row report back through onHistoryBtnListener, which appends that keyword to the
 * activity's input or deletes it through SearchManager. Every callback casts getActivity() to
 * SearchActivity and logs instead of acting when the fragment is detached.
 */
package com.sohu.sohucinema.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.provider.database.tables.SearchHistoryTable;
import com.sohu.sohucinema.ui.SearchActivity;
import com.sohu.sohucinema.ui.adapter.SearchHistoryListAdapter;
import com.sohu.sohucinema.ui.manager.SearchManager;

public class SearchHistoryListFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
	public static final String TAG = SearchHistoryListFragment.class
			.getSimpleName();

	private ListView mListView;
	private SearchHistoryListAdapter mSearchHistoryAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View retView = inflater.inflate(R.layout.fragment_search_historylist,
				container, false);

		return retView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
		initListener();
	}

	private void initView(View retView) {
		mListView = (ListView) retView.findViewById(R.id.listView);
		// onHistoryBtnListener is a field initializer, so it is already assigned when
		// onViewCreated reaches this constructor call.
		mSearchHistoryAdapter = new SearchHistoryListAdapter(getContext(),
				onHistoryBtnListener);
		final View groupView = LayoutInflater.from(getContext()).inflate(
				R.layout.listitem_search_history_footer, null);
		TextView clearText = (TextView) groupView.findViewById(R.id.clearall);
		clearText.setOnClickListener(clearActionListener);
		// The footer is added as not selectable, so taps on it never reach onItemClick and list
		// positions match cursor rows. It is added before setAdapter, which older ListView
		// versions require.
		mListView.addFooterView(groupView, null, false);
		mListView.setAdapter(mSearchHistoryAdapter);
	}

	private void initListener() {
		mListView.setOnItemClickListener(this);
		// initLoader creates the loader through onCreateLoader only when no loader with id 0
		// exists yet; otherwise it reconnects to the existing one.
		getLoaderManager().initLoader(0, null, this);
	}

	public void checkHistoryDataIsChanged() {
		// Because the loader with id 0 normally already exists here, this re-delivers its latest
		// cursor to onLoadFinished rather than starting a fresh query.
		getLoaderManager().initLoader(0, null, this);
	}

	/**
	 * 根据关键词删除指定的历史记录
	 */
	private void deleteSearchHistoryByName(String searchKey) {
		SearchManager.getInstance().deleteSearchHistoryByName(getContext(),
				searchKey);
	}

	private void addToEditInputContent(String key) {
		SearchActivity activity = (SearchActivity) getActivity();
		if (activity == null) {
			LogUtils.e(TAG, "getActivity == null!!!!");
		} else {
			// The keyword is appended only outside the activity's unsearch mode, but the
			// related-search toggle is switched on in both cases.
			if (!activity.isUnSearchMode()) {
				activity.addHistoryKeyWordToEditContent(key);
			}

			activity.setRelateSearchToggle(true);
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		Uri baseUri;
		baseUri = SearchHistoryTable.buildSearchKeywordListUri();
		// Sorts by search_time descending with localized collation, so the most recent search is
		// at the top.
		String sortOrder = "search_time COLLATE LOCALIZED DESC";
		CursorLoader loader = new CursorLoader(getContext(), baseUri, null,
				null, null, sortOrder);
		// At most one reload per 500 ms, so a burst of table changes, such as several quick
		// deletes, causes a single requery.
		loader.setUpdateThrottle(500);

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		LogUtils.d(TAG, "onLoadFinished ====================");
		// On an empty or null result the adapter keeps its previous cursor; only the activity
		// reset happens.
		if (cursor == null || cursor.getCount() == 0) {
			backToFrontPage();
		} else {
			mSearchHistoryAdapter.swapCursor(cursor);
		}
	}

	/**
	 * 删除完数据,跳回主页
	 */
	private void backToFrontPage() {
		// The reset is posted, so it runs after the loader callback has returned rather than
		// inside it.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				SearchActivity activity = (SearchActivity) getActivity();
				if (activity == null) {
					LogUtils.e(TAG, "getActivity == null!!!!");
				} else {
					if (!activity.isUnSearchMode()) {
						activity.resetStatus();
					}
				}
			}

		});
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Passing null drops the adapter's reference to the cursor the loader is about to release.
		mSearchHistoryAdapter.swapCursor(null);
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter returns its cursor moved to the tapped row, and column 1 holds the keyword
		// that is checked and searched below.
		Cursor cursor = (Cursor) mSearchHistoryAdapter.getItem(position);
		if (cursor == null || cursor.getCount() == 0
				|| TextUtils.isEmpty(cursor.getString(1))) {
			LogUtils.e(TAG, "onitemclick cursor == null!!!");
		} else {
			SearchActivity activity = (SearchActivity) getActivity();
			if (activity == null) {
				LogUtils.e(TAG, "getActivity == null!!!!");
			} else {
				activity.setRelateSearchToggle(true);
				activity.goToResultListPage(cursor.getString(1));

				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// This assumes the fragment's context is its Activity. If no view has focus, the
				// keyboard is left alone.
				View focusView = ((Activity) getContext()).getCurrentFocus();
				if (focusView != null) {
					imm.hideSoftInputFromWindow(focusView.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

		}

	}

	/**
	 * 清空监 听
	 */
	private View.OnClickListener clearActionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SearchActivity activity = (SearchActivity) getActivity();
			if (activity == null) {
				LogUtils.e(TAG, "getActivity == null!!!!");
			} else {
				if (!activity.isUnSearchMode()) {
					activity.resetStatus();
				}
				// The activity is reset before the rows are deleted, and only when it is not in
				// unsearch mode.
				SearchManager.getInstance().deleteAllSearchHistory(getContext());
			}

		}
	};
	/**
	 * 历史记录加、删 按钮点击监听
	 */
	private SearchHistoryListAdapter.OnHistoryClickEventListener onHistoryBtnListener = new SearchHistoryListAdapter.OnHistoryClickEventListener() {

		@Override
		public void onClickEventCallBack(int type, Object object) {

			if (object != null && object instanceof String) {
				String key = (String) object;
				// type is the id of the control tapped inside the row. Any other id is ignored.
				switch (type) {
				case R.id.lblAdd: // 点击加键
					addToEditInputContent(key);
					break;

				case R.id.imageButton_delete: // 点击删除键
					deleteSearchHistoryByName(key);
					break;
				default:
					break;
				}
			} else {
				LogUtils.e(TAG, "搜索历史记录页面事件点击 object == null !!!");
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Destroying loader 0 releases its cursor, which triggers onLoaderReset and clears the
		// adapter.
		getLoaderManager().destroyLoader(0);
	}

}
