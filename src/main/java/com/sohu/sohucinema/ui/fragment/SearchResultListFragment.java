/*
 * Runs a search for a key the host hands in and shows the matching items in a pull-refresh list.
 * setResultKeyHttpRequest starts an async request whose parsed SearchSuggestDataModel goes to
 * transformToTemplateData. There, a worker thread turns it into ContentModel items through the
 * search template factory. The items come back through InnerHandler, which copies them into
 * mSearchSuggestList and the adapter. An empty or failed response clears both, so the adapter must
 * already exist, which means the key has to be set after onViewCreated. onDestroy drops queued
 * messages, cancels requests and nulls the list so late results are ignored.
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

/**
 * Tapping a result only dismisses the keyboard; selection of an item is left to the views the
 * adapter builds.
 */
public class SearchResultListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = SearchResultListFragment.class.getSimpleName();

    /**
     * What codes the worker thread sends to InnerHandler: success carries the item list in
     * msg.obj, failure carries nothing.
     */
    private static final int MESSAGE_SUCCESS = 1;
    private static final int MESSAGE_FAIL = 2;
    
    /**
     * Holds the trimmed key of the latest request, which is passed to the adapter along with each
     * result list.
     */
    private String mRelateKey;
    private PullRefreshView mListView;
    /**
     * Mirrors the items last handed to the adapter. onDestroy sets it to null, and handleMessage
     * checks for null so it drops messages that arrive after teardown.
     */
    private ArrayList<ContentModel> mSearchSuggestList = new ArrayList<ContentModel>();
    private SearchSubViewAdapter mSearchRelateAdapter;
    /**
     * Owns every request this fragment starts, so onDestroy can cancel them all at once.
     */
    private RequestManagerEx mRequestManager = new RequestManagerEx();
    /**
     * Shared monitor that makes template building run one search at a time when several searches
     * start worker threads close together.
     */
    private byte[] mLockObj = new byte[] {};
    /**
     * Built when the fragment is constructed, so it delivers messages on that thread's looper.
     */
    private InnerHandler mHandler = new InnerHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_resultlist, container, false);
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

    /**
     * A null or empty key is only logged and nothing is requested. Otherwise the key is trimmed
     * and sent, so "  film " is requested as "film". A key of only spaces passes the empty check
     * and is sent as an empty string.
     */
    public void setResultKeyHttpRequest (String key) {
        
        mRelateKey = key;
        LogUtils.d(TAG, "获取的热词是=============    " + mRelateKey);
        if (TextUtils.isEmpty(mRelateKey)) {
            LogUtils.e(TAG, "parseIntent get null !!!");
        } else {
            mRelateKey = mRelateKey.trim();
            sendRequestGetList(mRelateKey);
        }
    }

    private void sendRequestGetList(String key) {
        DaylilyRequest request = DataRequestUtils.getSearchAlbumsListRequestParam(key);
        DefaultResultParser parser = new DefaultResultParser(SearchSuggestDataModel.class);
        DefaultCacheListener cache = new DefaultCacheListener();
        // Cached responses stay valid for 5 * 60 = 300 seconds.
        cache.setExpiredTimeInSeconds(5 * 60);

        mRequestManager.startDataRequestAsync(request, new DefaultDataResponse() {

            @Override
            public void onSuccess(Object notNullData, boolean isCache) {
            	SearchSuggestDataModel data = (SearchSuggestDataModel) notNullData;
                // Goes ahead when either list has entries, so a response with no results but a
                // non-empty no-results list still builds templates.
                if (data != null && data.getData() != null && (!ListUtils.isEmpty(data.getData().getNo_results()) || !ListUtils.isEmpty(data.getData().getResults()))) {
                    transformToTemplateData(data.getData());
                } else {
                    
                    // Clears the adapter and the mirror list together so the screen and
                    // mSearchSuggestList stay in step.
                    mSearchRelateAdapter.clearDataList();
                    mSearchSuggestList.clear();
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
     * Static, and refers to the fragment only weakly, so messages still in the queue don't keep a
     * destroyed fragment alive.
     */
    private static class InnerHandler extends Handler{
    	
    	private WeakReference<SearchResultListFragment> fragmentReference;

        public InnerHandler(SearchResultListFragment fragment) {
        	fragmentReference = new WeakReference<SearchResultListFragment>(fragment);
		}
    	
    	@SuppressWarnings("unchecked")
        @Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		
    		SearchResultListFragment fragment = fragmentReference.get();
    		
    		// Both a collected fragment and one already past onDestroy, whose list is null, are
    		// skipped.
    		if (fragment != null && fragment.mSearchSuggestList != null) {
    		    
                switch (msg.what) {
                    case MESSAGE_SUCCESS:
                        if (msg.obj == null) {
                            LogUtils.e(TAG, "msg.obj ====== null !!!!");
                       } else {
                    	   ArrayList<ContentModel> list = (ArrayList<ContentModel>) msg.obj;
                           LogUtils.d(TAG, "list size ============== " + list.size());
                           
                           // Replaces the mirror list's contents rather than appending, then gives
                           // the same items to the adapter with the key that produced them.
                           fragment.mSearchSuggestList.clear();
                           fragment.mSearchSuggestList.addAll(list);
                           fragment.mSearchRelateAdapter.addDataToList(list, fragment.mRelateKey);
                       }
                        break;
                    case MESSAGE_FAIL :
                        
                        fragment.mSearchRelateAdapter.clearDataList();
                        fragment.mSearchSuggestList.clear();
                        break;
                    default:
                        break;

                }
            
    		}
            
        }
        
    }

    /**
     * Builds display items off the calling thread in a new thread. The monitor serialises factory
     * work, and the listener's list comes back to the handler: an empty or null list becomes
     * MESSAGE_FAIL, anything else MESSAGE_SUCCESS with the list attached.
     */
    private void transformToTemplateData(final SearchSuggestModel suggestModel) {
        
        ThreadTools.startNormalThread(new Runnable() {
            
            @Override
            public void run() {
                synchronized (mLockObj) {
                    TemplateFactoryCreator.getTemplateFactory(TemplateFactoryCreator.FACTORY_TYPE_SEARCH).createTemplate(
                            suggestModel, new AbstractTemplateFactory.ITemplateListener<ContentModel>() {
                                
                                @Override
                                public void createTemplateListener(ArrayList<ContentModel> list) {
                                    if (ListUtils.isEmpty(list)) {
                                        
                                        mHandler.sendEmptyMessage(MESSAGE_FAIL);

                                    } else {
                                        
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = MESSAGE_SUCCESS;
                                        msg.obj = list;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }, 1);
                }
            }
            
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Queued success or failure messages are removed first so none reach the adapter while it
        // is being torn down.
        mHandler.removeCallbacksAndMessages(null);
        mSearchSuggestList.clear();
        // Setting this to null is what makes handleMessage ignore messages that worker threads
        // post after this point.
        mSearchSuggestList = null;
        mSearchRelateAdapter.clearDataList();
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

    
    /**
     * A tap only hides the soft keyboard. The context must be an Activity; without a focused view nothing is done.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        Activity act = (Activity) getContext();
        View focus = act.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
