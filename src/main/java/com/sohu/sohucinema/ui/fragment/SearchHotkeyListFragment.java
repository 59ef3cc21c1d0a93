/*
 * Downloads a list of trending search keywords when the view is created, shows at most the first
 * ten, and lets a tap start a search. sendRequestGetList parses the reply into
 * SearchHotKeyDataModel with a five-minute cache. onSuccess copies up to ten entries into
 * mHotKeyArray, which fills the adapter and is also the table that onItemClick indexes. A
 * PullListMaskController switches the screen between loading, retry and loaded states. Its retry
 * button schedules taskRunnable on mHandler after a short delay, and onDestroy cancels requests,
 * removes that pending retry and empties the data.
 */
package com.sohu.sohucinema.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.TimeUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.impl.DefaultCacheListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.http.DefaultDataResponse;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.model.SearchHistoryModel;
import com.sohu.sohucinema.model.SearchHotKeyDataModel;
import com.sohu.sohucinema.model.SearchHotKeysModel;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.SearchActivity;
import com.sohu.sohucinema.ui.adapter.SearchHotkeyListAdapter;
import com.sohu.sohucinema.ui.manager.SearchManager;
import com.sohu.sohucinema.ui.widget.ErrorMaskView;
import com.sohu.sohucinema.ui.widget.PullListMaskController;
import com.sohu.sohucinema.ui.widget.PullRefreshView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SearchHotkeyListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	public static final String TAG = SearchHotkeyListFragment.class
			.getSimpleName();
	private RequestManagerEx mRequestManager;
	
	/**
	 * Delay in milliseconds between a retry tap and the repeated request.
	 */
	private final int DELAYMILLIS = 200;
	private PullRefreshView mListView;
	private SearchHotkeyListAdapter mSearcHotKeyListAdapter;
	/**
	 * A capped copy of the server list. Its indexes are the ones onItemClick uses after header
	 * rows are subtracted.
	 */
	private ArrayList<SearchHotKeysModel> mHotKeyArray = new ArrayList<SearchHotKeysModel>();
	private PullListMaskController mViewController;
	private InnerHandler mHandler;
	public SearchHotkeyListFragment() {
		// The handler is bound to the looper of the thread that constructs the fragment, and
		// taskRunnable runs there.
		mHandler = new InnerHandler(this);
		mRequestManager = new RequestManagerEx();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View retView = inflater.inflate(R.layout.fragment_search_hintlist,
				container, false);
		return retView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initListener();
		sendRequestGetList();
	}

	/**
	 * 静态Handler，防止泄漏
	 */
	private static class InnerHandler extends Handler {
		private WeakReference<SearchHotkeyListFragment> fragmentReference;

		public InnerHandler(SearchHotkeyListFragment fragment) {
			fragmentReference = new WeakReference<SearchHotkeyListFragment>(
					fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// get() returns null once the fragment has been collected, and then nothing is done.
			SearchHotkeyListFragment fragment = fragmentReference.get();

			if (fragment != null) {
				int msgCode = msg.what;
			}
		}
	}

	private void initView(View retView) {
		mListView = (PullRefreshView) retView.findViewById(R.id.listView);

		mSearcHotKeyListAdapter = new SearchHotkeyListAdapter(getContext(),
				onAddHistoryClickEventListener);

		mListView.setAdapter(mSearcHotKeyListAdapter);

		ErrorMaskView maskView = (ErrorMaskView) retView
				.findViewById(R.id.maskView);
		mViewController = new PullListMaskController(mListView, maskView);
		// Starts in the loading state because onViewCreated sends the first request right after
		// this setup.
		mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
		mViewController.setOnRetryClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Removing any pending run first means repeated retry taps within 200 ms produce a
				// single request.
				mHandler.removeCallbacks(taskRunnable);
				mHandler.postDelayed(taskRunnable, DELAYMILLIS);
			}
		});
	}
	
	private void initListener() {
		mListView.setOnItemClickListener(this);
	}

	private void sendRequestGetList() {
		DaylilyRequest request = DataRequestUtils.getSearchHotListRequestParam();
		DefaultResultParser parser = new DefaultResultParser(
				SearchHotKeyDataModel.class);
		DefaultCacheListener cache = new DefaultCacheListener();
		// A cached reply counts as valid for 5 * 60 = 300 seconds.
		cache.setExpiredTimeInSeconds(5 * 60);
		mRequestManager.startDataRequestAsync(request,
				new DefaultDataResponse() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object notNullData, boolean isCache) {
						final SearchHotKeyDataModel model = (SearchHotKeyDataModel) notNullData;
						if (model == null || model.getData() == null
								|| ListUtils.isEmpty(model.getData())) {
							// An empty or missing list is shown as the retry state, the same as a
							// network failure.
							mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
						} else {
							ArrayList<SearchHotKeysModel> categoryList = model
									.getData();

							// Clearing first makes a second success, such as one from a retry,
							// replace the keywords rather than add to them.
							mHotKeyArray.clear();
							// Caps the list at ten. For example, 25 keywords copies indexes 0 to
							// 9, while 7 keywords copies all seven in the loop below.
							if (categoryList.size() > 10) {
								int size = 10;
								for (int i = 0; i < size; i++) {
									mHotKeyArray.add(categoryList.get(i));
								}

							} else {
								for (SearchHotKeysModel category : categoryList) {
									mHotKeyArray.add(category);
								}
							}
							mSearcHotKeyListAdapter.addListData(mHotKeyArray);
							// The no-more state is used because this list is never paged.
							mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
						}
					}

					@Override
					public void onFailure(ErrorType errorCode) {
						// The toast uses the application context, so it does not depend on the
						// fragment still being attached.
						ToastUtils
								.ToastShort(SohuApplication.getInstance()
										.getApplicationContext(),
										R.string.netError);
						mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
					}

				}, parser, cache);
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SearchActivity activity = (SearchActivity) getActivity();
		// Header rows of the pull-to-refresh list count as positions. With one header, a tap on
		// the first keyword arrives as 1 and becomes index 0.
		position -= mListView.getHeaderViewsCount();
		if (activity == null) {
			LogUtils.e(TAG, "getActivity == null!!!!");
		} else {
			// Rejects header taps, which give negative positions, and any position beyond the
			// copied keywords.
			if ((!ListUtils.isEmpty(mHotKeyArray))
					&& mHotKeyArray.size() > position && position >= 0) {
				SearchHotKeysModel hotKeyModel = mHotKeyArray.get(position);
				if (TextUtils.isEmpty(hotKeyModel.getName())) {
					LogUtils.e(TAG, "hotKeyModel.getTv_name() is null !!!");
				} else {

					activity.setRelateSearchToggle(true);

					activity.goToResultListPage(hotKeyModel.getName());
					// 添加到历史记录
					SearchHistoryModel historyModel = new SearchHistoryModel();
					// A tapped keyword is also stored as a history entry with the current time, so
					// it appears in the history list.
					historyModel.setSearchTime(TimeUtils
							.getCurrentTimeInString());
					historyModel.setSearchWord(hotKeyModel.getName());

					SearchManager.getInstance().insertSearchHistoryItem(
							getContext(), historyModel);
				}
			} else {
				LogUtils.e(TAG, "mHotKeyArray is null or index outof size !!!");
				return;
			}
		}

	}

	/**
	 *清空适配器数据
	 */
	private void clearAdaterData() {
		if (mSearcHotKeyListAdapter != null) {
			mSearcHotKeyListAdapter.clearListData();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRequestManager != null) {
			mRequestManager.cancelAllRequest();
			mRequestManager = null;
		}
		
		if (mHotKeyArray != null) {
			mHotKeyArray.clear();
			mHotKeyArray = null;
		}
		// Drops a retry still waiting in the handler, so no request is sent after destruction.
		mHandler.removeCallbacks(taskRunnable);
		clearAdaterData();
	}
	
	/**
	 * 添加到历史记录按钮点击事件
	 */
	private SearchHotkeyListAdapter.OnAddHistoryClickEventListener onAddHistoryClickEventListener = new SearchHotkeyListAdapter.OnAddHistoryClickEventListener() {
		@Override
		public void onClickEventCallBack(Object object) {
			SearchActivity activity = (SearchActivity) getActivity();
			if (activity == null) {
				LogUtils.e(TAG, "getActivity == null!!!!");
			} else {
				// The adapter is expected to pass the row's SearchHotKeysModel. Its name becomes
				// the input hint rather than the input text.
				SearchHotKeysModel hotKeyModel = (SearchHotKeysModel) object;
				activity.refreshInputHint(hotKeyModel.getName());
				activity.setRelateSearchToggle(true);
			}
		}
	};
	/**
	 * 重新请求热词列表
	 */
	private Runnable taskRunnable = new Runnable() {
		public void run() {
			sendRequestGetList();
		}
	};
}
