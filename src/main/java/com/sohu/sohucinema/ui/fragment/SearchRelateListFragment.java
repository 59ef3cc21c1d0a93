/*
 * Fetches suggestions for a keyword and shows them as template rows with that keyword.
 * setRelateKeyHttpRequest trims the key and starts a request whose reply is cached for 300
 * seconds. A non-empty reply is turned into ContentModel rows on a background thread by the search
 * template factory. The rows are then passed through InnerHandler to the handler's thread, where
 * they replace mSearchSuggestList and are given to the adapter. An empty reply, a failure or an
 * empty conversion clears both the adapter and the list.
 */
package com.sohu.sohucinema.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.impl.DefaultCacheListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.http.DefaultDataResponse;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SearchSuggestDataModel;
import com.sohu.sohucinema.model.SearchSuggestModel;
import com.sohu.sohucinema.ui.adapter.SearchSubViewAdapter;
import com.sohu.sohucinema.ui.template.factory.AbstractTemplateFactory;
import com.sohu.sohucinema.ui.template.factory.TemplateFactoryCreator;
import com.sohu.sohucinema.ui.widget.PullRefreshView;
import com.sohu.sohucinema.util.ThreadTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SearchRelateListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener{
	public static final String TAG = SearchRelateListFragment.class
			.getSimpleName();
	private PullRefreshView mListView;
	/** 检索条件 */
	private String mRelateKey;
	private SearchSubViewAdapter mSearchRelateAdapter;
	private ArrayList<ContentModel> mSearchSuggestList = new ArrayList<ContentModel>();
	private RequestManagerEx mRequestManager;
	/**
	 * A zero-length array used only as a monitor, so only one template conversion runs at a time.
	 */
	private byte[] mLockObj = new byte[0];
	private InnerHandler mHandler;
	/**
	 * Message codes that the conversion thread sends to InnerHandler.
	 */
	private static final int MESSAGE_SUCCESS = 1;
	private static final int MESSAGE_FAIL = 2;
	public SearchRelateListFragment() {
		mRequestManager = new RequestManagerEx();
		mHandler = new InnerHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View retView = inflater.inflate(R.layout.fragment_search_relatelist,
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
		mListView = (PullRefreshView) retView.findViewById(R.id.listView);
		mSearchRelateAdapter = new SearchSubViewAdapter(getContext(), mListView);
		
		mListView.setAdapter(mSearchRelateAdapter);
	}

	private void initListener() {
		mListView.setOnItemClickListener(this);
	}
	public void setRelateKeyHttpRequest(String relateKey) {
		mRelateKey = relateKey;
		LogUtils.d(TAG, "获取的热词是=============    " + mRelateKey);
		if (TextUtils.isEmpty(mRelateKey)) {
			LogUtils.e(TAG, "parseIntent get null !!!");
		} else {
			// Trimming comes after the emptiness check, so "  abc " is sent as "abc", and a key of
			// only spaces passes the check and is sent as an empty string.
			mRelateKey = mRelateKey.trim();
			sendRequestGetList(mRelateKey);
		}
	}
	private void sendRequestGetList(String searchKey) {
		DaylilyRequest request = DataRequestUtils.getSearchAlbumsListRequestParam(searchKey);
		DefaultResultParser parser = new DefaultResultParser(
				SearchSuggestDataModel.class);
		DefaultCacheListener cache = new DefaultCacheListener();
		cache.setExpiredTimeInSeconds(300);
		mRequestManager.startDataRequestAsync(request,
				new DefaultDataResponse() {

					@Override
					public void onSuccess(Object notNullData, boolean isCache) {
						final SearchSuggestDataModel model = (SearchSuggestDataModel) notNullData;
						// Conversion runs if either the no-results list or the results list has
						// entries. Only both being empty counts as no data.
						if (model == null || model.getData() == null
								|| (ListUtils.isEmpty(model.getData().getNo_results())
										&& ListUtils.isEmpty(model.getData().getResults()))) {
							// On the request thread's callback the adapter and the list are
							// cleared directly, not through the handler.
							mSearchRelateAdapter.clearDataList();
							mSearchSuggestList.clear();
						} else {
							transformToTemplateData(model.getData());
						}
					}

					@Override
					public void onFailure(ErrorType errorCode) {
						mSearchRelateAdapter.clearDataList();
						mSearchSuggestList.clear();
					}

				}, parser, cache);
	}
	
	/**
	 * 在子线程中把联想结果转换成模板数据，结果通过mHandler回传
	 */
	private void transformToTemplateData(final SearchSuggestModel model) {
		// The template build runs off the calling thread, and its outcome reaches the UI only
		// through mHandler messages.
		ThreadTools.startNormalThread(new Runnable() {

			@Override
			public void run() {

				synchronized (mLockObj) {
					AbstractTemplateFactory templateFactory = TemplateFactoryCreator
							.getTemplateFactory(TemplateFactoryCreator.FACTORY_TYPE_SEARCH);
					templateFactory
							.createTemplate(
									model,
									new AbstractTemplateFactory.ITemplateListener<ContentModel>() {

										@Override
										public void createTemplateListener(
												ArrayList<ContentModel> dataList) {
											// An empty conversion is reported as MESSAGE_FAIL,
											// which clears the adapter just like a failed request.
											if (ListUtils.isEmpty(dataList)) {
												mHandler.sendEmptyMessage(MESSAGE_FAIL);
											} else {
												// obtainMessage takes a pooled Message already
												// targeted at mHandler.
												Message msg = mHandler.obtainMessage();
												msg.what = MESSAGE_SUCCESS;
												msg.obj = dataList;
												mHandler.sendMessage(msg);
											}
										}
									},
									0);
				}
			}
		});
	}
	
	/**
	 * 静态Handler，防止泄漏
	 */
	private static class InnerHandler extends Handler {
		private WeakReference<SearchRelateListFragment> fragmentReference;

		public InnerHandler(SearchRelateListFragment fragment) {
			fragmentReference = new WeakReference<SearchRelateListFragment>(
					fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			SearchRelateListFragment fragment = fragmentReference.get();

			// The fragment is held weakly, so a message arriving after it is collected or destroyed is dropped.
			if (fragment != null && fragment.mSearchSuggestList != null) {
				int msgCode = msg.what;
				switch (msgCode) {
				case MESSAGE_SUCCESS:
						if (msg.obj == null) {
							LogUtils.e(TAG, "msg.obj ====== null !!!!");
						} else {
							@SuppressWarnings("unchecked")
							ArrayList<ContentModel> list = (ArrayList<ContentModel>)msg.obj;
							LogUtils.d(TAG, "list size ============== " + list.size());
							// Results replace the current list. The adapter gets mRelateKey as it
							// is when the message is handled.
							fragment.mSearchSuggestList.clear();
							fragment.mSearchSuggestList.addAll(list);
							fragment.mSearchRelateAdapter.addDataToList(list, fragment.mRelateKey);
						}
						
					break;
					
				case MESSAGE_FAIL: 
					fragment.mSearchRelateAdapter.clearDataList();
					fragment.mSearchSuggestList.clear();
					break;
					default: break;
				}
			}

		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mSearchSuggestList.clear();
		// Setting the list to null makes InnerHandler drop any conversion result that arrives
		// after destruction.
		mSearchSuggestList = null;
		mSearchRelateAdapter.clearDataList();
		// Detaching the adapter lets the list view stop referencing its rows.
		mListView.setAdapter(null);
		if (mRequestManager != null) {
			mRequestManager.cancelAllRequest();
			mRequestManager = null;
		}
	}
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// An item click here only hides the soft keyboard, using the focused view's window token;
		// without a focused view nothing is done.
		View focus = ((Activity) getContext()).getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
