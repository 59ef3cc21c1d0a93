/*
 * Shows the entries of one selected section as a pull-to-refresh list. Entries come from the
 * network in pages of 20, or from a saved row list passed in the arguments bundle. Each response
 * is turned into template rows on a background thread, and those rows are posted back through
 * InnerHandler. The handler puts them at the head or the foot of the adapter, depending on the
 * request type. The page counter mPageIndex is shared by these steps: getRequestParam resets or
 * advances it, and displayErrorResult steps it back after a failed load-more.
 */
package com.sohu.sohucinema.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.impl.DefaultCacheListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.http.DefaultDataResponse;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.model.ColumnListDataModel;
import com.sohu.sohucinema.model.ColumnListModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.ColumnListActivity;
import com.sohu.sohucinema.ui.adapter.ColumnSubViewAdapter;
import com.sohu.sohucinema.ui.template.factory.AbstractTemplateFactory.ITemplateListener;
import com.sohu.sohucinema.ui.template.factory.TemplateFactoryCreator;
import com.sohu.sohucinema.ui.widget.ErrorMaskView;
import com.sohu.sohucinema.ui.widget.PullListMaskController;
import com.sohu.sohucinema.ui.widget.PullListMaskController.ListViewState;
import com.sohu.sohucinema.ui.widget.PullRefreshView;
import com.sohu.sohucinema.ui.widget.PullRefreshView.OnClickFootViewListener;
import com.sohu.sohucinema.ui.widget.PullRefreshView.OnRefreshListener;
import com.sohu.sohucinema.ui.widget.TitleBar;
import com.sohu.sohucinema.util.ThreadTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Views, adapter and controller exist only between onViewCreated and onDestroy, so callers of the
 * public getters must stay inside that window.
 */
public class ColumnListFragment extends BaseFragment {

    
    /**
     * Used as the log tag and returned from getFragmentTag.
     */
    public static final String TAG = ColumnListFragment.class.getSimpleName();
    
    /**
     * Bundle keys read in setArguments to refill the list and restore the vertical offset without
     * a network request.
     */
    public static final String SAVE_KEY_COLUMNLIST   = "mColumnList";
    public static final String SAVE_KEY_POSITION    = "mPosition";
    
    /**
     * Debounce delay in milliseconds for refresh, retry and load-more triggers.
     */
    private final int DELAYMILLIS = 200;
    
    
    /**
     * Offset passed to scrollTo in resetListData; stays 0 when the bundle has no position.
     */
    private int mSaveScrollToY = 0;
    
    
    /**
     * Message codes; arg1 carries the ordinal of the HttpRequestType that produced the result.
     */
    private static final int MESSAGE_SUCCESS            = 1;
    private static final int MESSAGE_FAIL               = 2;
    
    /**
     * Handles results on the looper of the thread that builds the fragment, so the template thread
     * never touches views. The weak reference lets the fragment be collected while messages are
     * still queued.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<ColumnListFragment> fragmentReference;
        
        public InnerHandler(ColumnListFragment fragment) {
            fragmentReference = new WeakReference<ColumnListFragment>(fragment);
        }
        
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            ColumnListFragment fragment = fragmentReference.get();
            // If the fragment has already been collected or destroyed, the message is dropped silently.
            if (fragment != null && fragment.mColumnAdapter != null) {
                switch (msg.what) {
                    case MESSAGE_SUCCESS:
                        if (msg.obj == null) {
                            LogUtils.e(TAG, "msg.obj ====== null !!!!");
                            fragment.mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
                            return;
                        }
                        ArrayList<ColumnListModel> dataModel = (ArrayList<ColumnListModel>)msg.obj;
                        // A message whose arg1 was never set has 0, which is GET_INIT_LIST, so the
                        // rows restored from the bundle are added at the head.
                        HttpRequestType reqType = HttpRequestType.values()[msg.arg1];
                        // Initial loads and refreshes put their rows at the head of the adapter;
                        // load-more appends them at the foot.
                        if (reqType == HttpRequestType.GET_LIST_REFRESH || reqType == HttpRequestType.GET_INIT_LIST) {
                            fragment.mColumnAdapter.addHeadDataList(dataModel);
                        } else {
                            fragment.mColumnAdapter.addFootDataList(dataModel);
                        }
                        if (reqType == HttpRequestType.GET_LIST_REFRESH) {
                            // 刷新成功 
                            fragment.mViewController.showViewStatus(ListViewState.LIST_REFRESH_COMPLETE);
                        }
                        
                        // Every successful message ends with the list in the has-more state, after
                        // the refresh-complete state for a refresh.
                        fragment.mViewController.showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);
                        break;
                    case MESSAGE_FAIL:
                        // Template failures share displayErrorResult with network failures, so a
                        // failed load-more here also rewinds mPageIndex.
                        fragment.displayErrorResult(HttpRequestType.values()[msg.arg1]);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Created with the fragment, before onCreate, so the field runnables and listeners can post to
     * it.
     */
    private InnerHandler mHandler = new InnerHandler(this);
    
    // 用于同步
    private byte[] mLockObj = new byte[0];
    
    /**
     * Set to null in onDestroy; the handler checks for null and drops any result that arrives
     * after that.
     */
    private ColumnSubViewAdapter mColumnAdapter;
    private TitleBar mTitleBar;
    private PullRefreshView mListView;
    private PullListMaskController mViewController;
    /**
     * Created in onCreate, which runs before onViewCreated issues the first request; cancelled and
     * cleared in onDestroy.
     */
    private RequestManagerEx mRequestManager;
    
    // 选中栏目的数据
    private SectionModel mContentModel;
    // 恢复临时变量
    private ArrayList<ColumnListModel> mSaveColumnList;
    /**
     * One-based number of the last page requested.
     */
    private int mPageIndex = 1;
    
    
    /**
     * Arguments go through the overridden setArguments, so any saved rows in the bundle are picked
     * up here.
     */
    public static ColumnListFragment newInstance(Bundle bundle) {
        ColumnListFragment fragment = new ColumnListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.p("RecommendFragment, onCreate, hashCode = " + this.hashCode());
        super.onCreate(savedInstanceState);
        mRequestManager = new RequestManagerEx();
    }
    
    @Override
    public void setArguments(Bundle bundle) {
        LogUtils.p("RecommendFragment, setArguments, hashCode = " + this.hashCode());
        super.setArguments(bundle);
        if (bundle != null) {
            clearColumnList();
            // Null when the key is absent, which sends resetListData down the network path.
            mSaveColumnList = bundle.getParcelableArrayList(SAVE_KEY_COLUMNLIST);
            // Defaults to 0 when the bundle carries no position.
            mSaveScrollToY = bundle.getInt(SAVE_KEY_POSITION, 0);
        }
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_column_detail, container, false);
    }
    
    /**
     * 清除保存的ColumnList列表中的数据
     */
    private void clearColumnList() {
        // Empties the previous list in place before dropping the reference.
        if (mSaveColumnList != null) {
            mSaveColumnList.clear();
        }
        mSaveColumnList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.p("RecommendFragment, onViewCreated, hashCode = " + this.hashCode()); 
        super.onViewCreated(view, savedInstanceState);
        // parseIntent must come first because initView reads mContentModel for the title. initView
        // must precede initListener and resetListData, which use mViewController and mListView.
        parseIntent();
        initView(view);
        initListener();
        resetListData();
    }
    
    /**
     * 解析传进来的参数，非恢复状态
     */
    private void parseIntent() {
        Bundle extras = getArguments();
        if (extras != null) {
            // The selected section; its gid and name drive the requests and the title.
            mContentModel = extras.getParcelable("EXTRA_COLUMN_MODEL");
        }
    }
    
    /**
     * 恢复状态下重新填充列表数据，否则重新请求数据
     */
    private void resetListData() {
        // Restore path: saved rows are replayed instead of requesting the first page.
        if (ListUtils.isNotEmpty(mSaveColumnList)) {
            LogUtils.p("RecommendFragment, 恢复mColumnList, hashCode = " + this.hashCode());
            int count = 0;
            for (ColumnListModel row : mSaveColumnList) {
                count += row.getResults().size();
            }
            // Ceiling of count/20, so paging continues after the restored rows. For example, 45
            // restored entries give (45+19)/20 = 3, and the next load-more asks for page 4.
            mPageIndex = (count + 19) / 20;
            // Routing restored rows through the handler gives them the same head insertion and
            // view state as a fresh initial load.
            Message msg = mHandler.obtainMessage();
            msg.what = MESSAGE_SUCCESS;
            msg.obj = mSaveColumnList;
            mHandler.sendMessage(msg);
        } else {
            LogUtils.p("RecommendFragment，mColumnList为空，重新请求数据, hashCode = " + this.hashCode());
            // A request needs a section with a positive gid; otherwise only the retry mask is
            // shown.
            if (mContentModel == null || mContentModel.getGid() <= 0) {
                mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
                return;
            }
            sendHttpRequest(HttpRequestType.GET_INIT_LIST); 
        }
        LogUtils.p("RecommendFragment，滑动位置mSaveScrollToY = " + mSaveScrollToY + ", hashCode = " + this.hashCode());
        // The scroll runs now, while the restored rows are still queued in the handler.
        mListView.scrollTo(0, mSaveScrollToY);
    }
    
    private void initListener() {
        mViewController.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removing the pending runnable before posting it again collapses repeated
                // triggers within 200 ms into one request.
                mHandler.removeCallbacks(refreshTaskRunnable);
                mHandler.postDelayed(refreshTaskRunnable, DELAYMILLIS);
            }
        });
        
        // Retry restarts from an initial load, which resets paging to page 1.
        mViewController.setOnRetryClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(defaultTaskRunnable);
                mHandler.postDelayed(defaultTaskRunnable, DELAYMILLIS);
            }
        });

        mViewController.setOnLoadMoreListener(new OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                mHandler.removeCallbacks(loadMoreTaskRunnable);
                mHandler.postDelayed(loadMoreTaskRunnable, DELAYMILLIS);
            }
        });
    }
    
    private void initView(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        // Falls back to a fixed title when no section was passed.
        if (mContentModel != null) {
            mTitleBar.setTitleInfo(mContentModel.getName(), R.drawable.back_btn_bg_selector, 0,
                    actionBarBackBtnListener, null);
        } else {
            mTitleBar.setTitleInfo("详情页", R.drawable.back_btn_bg_selector, 0,
                    actionBarBackBtnListener, null);
        }
        mListView = (PullRefreshView) view.findViewById(R.id.listView);
        
        mColumnAdapter = new ColumnSubViewAdapter(getContext(), mListView);
        mListView.setAdapter(mColumnAdapter);
        
        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        // All list and mask states are shown through this controller.
        mViewController = new PullListMaskController(mListView, maskView);
    }
    
    private void sendHttpRequest(final HttpRequestType requestType) {
        LogUtils.d(TAG, "requestType ==== " + requestType);
        // With no section, no request is made and mPageIndex is left unchanged; each type ends in
        // the state its failure would show.
        if (mContentModel == null) {
            if (requestType == HttpRequestType.GET_LIST_REFRESH) {
                mViewController.showViewStatus(ListViewState.LIST_REFRESH_COMPLETE);
            } else if (requestType == HttpRequestType.GET_LIST_LOAD_MORE) {
                mViewController.showViewStatus(ListViewState.LIST_RETRY);
            } else {
                mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
            }
            return;
        }
        
        DaylilyRequest daylilyRequest = getRequestParam(requestType);
        DefaultResultParser dataParser = new DefaultResultParser(ColumnListDataModel.class);
        DefaultCacheListener cacheConfig = new DefaultCacheListener();
        // Responses are cached for 300 seconds.
        cacheConfig.setExpiredTimeInSeconds(300);
        
        // 只有在进入频道时，才会显示加载数据
        if (requestType == HttpRequestType.GET_INIT_LIST) {
            mViewController.showViewStatus(ListViewState.EMPTY_LOADING);
        }
        // The result comes back to a receiver bound to this request type, so each callback knows
        // how to place or report its data.
        mRequestManager.startDataRequestAsync(daylilyRequest, new HttpResultReceiver(requestType), dataParser, cacheConfig);
    }
    
    /**
     * 根据请求类型来获取请求的参数
     * @param requestType 请求类型
     * @return 返回daylilyRequest
     */
    private DaylilyRequest getRequestParam(HttpRequestType requestType) {
        DaylilyRequest daylilyRequest = null;
        // Initial loads and refreshes restart at page 1; any other type advances the page first.
        // For example, page 3 becomes 4 on load-more.
        if (requestType == HttpRequestType.GET_INIT_LIST) {
            mPageIndex = 1;
            daylilyRequest = DataRequestUtils.getColumnDetailRequest(mContentModel.getGid(), mPageIndex, 20);
        } else if (requestType == HttpRequestType.GET_LIST_REFRESH) {
            mPageIndex = 1;
            daylilyRequest = DataRequestUtils.getColumnDetailRequest(mContentModel.getGid(), mPageIndex, 20);
        } else {
            mPageIndex++;
            daylilyRequest = DataRequestUtils.getColumnDetailRequest(mContentModel.getGid(), mPageIndex, 20);
        }
        return daylilyRequest;
    }
    
    
    /**
     * Ordinals travel in Message.arg1 and are decoded with values(), so GET_INIT_LIST must stay
     * first for the restore path.
     */
    private enum HttpRequestType {
        GET_INIT_LIST,
        GET_LIST_LOAD_MORE,
        GET_LIST_REFRESH
    }
    
    /**
     * 网络请求回调接口
     */
    private class HttpResultReceiver extends DefaultDataResponse {

        private HttpRequestType requestType;
        
        public HttpResultReceiver(HttpRequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(Object notNullData, boolean isCache) {
            displaySuccessDataResult(notNullData, requestType);
        }

        @Override
        public void onFailure(ErrorType errorType) {
            displayFailDataResult(requestType);
        }
        
    }
    
    /**
     * 请求成功时,分发返回的数据类型
     */
    private void displaySuccessDataResult(Object result, HttpRequestType requestType) {
        displayChannelListResult(result, requestType);
    }
    
    /**
     * 请求失败结果
     */
    private void displayFailDataResult(HttpRequestType requestType) {
        displayErrorResult(requestType);
    }
    
    /**
     * 展示列表数据
     */
    private void displayChannelListResult(Object object, HttpRequestType requestType) {
        // A null body is treated as a failure. A body with no results ends in an empty state
        // chosen by request type, and only a non-empty page is converted to template rows.
        if (object != null) {
            ColumnListDataModel  videoListDataModel = (ColumnListDataModel) object;
            if (videoListDataModel.getData() != null && !ListUtils.isEmpty(videoListDataModel.getData().getResults())) {
                transformToTemplateData(requestType, videoListDataModel.getData());
            } else {
                if (requestType == HttpRequestType.GET_LIST_REFRESH) {
                    // 刷新成功，但是数据为空
                    mViewController.showViewStatus(ListViewState.LIST_REFRESH_COMPLETE);
                } else if (requestType == HttpRequestType.GET_INIT_LIST) {
                    // 显示首次进入，返回数据为空
                    mViewController.showViewStatus(ListViewState.EMPTY_BLANK);
                } else {
                    // An empty load-more page means the end of the list; mPageIndex keeps the
                    // advanced value.
                    mViewController.showViewStatus(ListViewState.LIST_NO_MORE);
                }
            }
        } else {
            displayErrorResult(requestType);
        }
    }
    
    /**
     * 错误界面
     */
    private void displayErrorResult(HttpRequestType requestType) {
        switch (requestType) {
            case GET_INIT_LIST:
                mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
                break;
            case GET_LIST_LOAD_MORE:
                // Undoes the increment from getRequestParam, so a retry asks for the same page
                // again: page 3 becomes 4 for the request, returns to 3 on failure, and the retry
                // asks for 4.
                mPageIndex--;
                mViewController.showViewStatus(ListViewState.LIST_RETRY);
                break;
            case GET_LIST_REFRESH:
                // A failed refresh keeps the existing rows and only shows a toast.
                ToastUtils.ToastShort(SohuApplication.getInstance(), R.string.netError);
                mViewController.showViewStatus(ListViewState.LIST_REFRESH_COMPLETE);
                break;
            default:
                mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
                break;
        }
    }
    
    /**
     * 复杂的异步操作，将服务器数据转换模板数据显示
     */
    private void transformToTemplateData(final HttpRequestType requestType, final ColumnListModel columnModel) {
        // Template building runs off the main thread, and its outcome returns only through
        // mHandler messages.
        ThreadTools.startNormalThread(new Runnable() {
            public void run() {
                // Reads the field once into a local: if the fragment was destroyed before this
                // thread ran, the lock is null and nothing is built.
                byte[] lockObj = mLockObj;
                if (lockObj == null) {
                    return;
                }
                // Holding the lock while createTemplate runs keeps two transforms, such as a
                // refresh and a load-more, from building at the same time.
                synchronized (lockObj) {
                    TemplateFactoryCreator.getTemplateFactory(TemplateFactoryCreator.FACTORY_TYPE_COLUMN)
                            .createTemplate(mContentModel, columnModel, 
                                    new ITemplateListener<ColumnListModel>() {
                        @Override
                        public void createTemplateListener(
                                ArrayList<ColumnListModel> adViewModelLst) {
                            // An empty template result sends MESSAGE_FAIL with the request type,
                            // so the handler reports it like a failed request of that type.
                            if (ListUtils.isEmpty(adViewModelLst)) {
                                // obtainMessage(what, arg1, arg2) sets the code and the request
                                // ordinal in one call.
                                Message failMsg = mHandler.obtainMessage(MESSAGE_FAIL, requestType.ordinal(), 0);
                                mHandler.sendMessage(failMsg);
                            } else {
                                Message msg = mHandler.obtainMessage();
                                msg.arg1 = requestType.ordinal();
                                msg.what = MESSAGE_SUCCESS;
                                msg.obj = adViewModelLst;
                                mHandler.sendMessage(msg);
                            }
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Kept as fields so removeCallbacks matches the same instance that was posted.
     */
    private Runnable refreshTaskRunnable = new Runnable() {
        public void run() {
            sendHttpRequest(HttpRequestType.GET_LIST_REFRESH);
        }
    };

    private Runnable defaultTaskRunnable = new Runnable() {
        public void run() {
            sendHttpRequest(HttpRequestType.GET_INIT_LIST);
        }
    };

    private Runnable loadMoreTaskRunnable = new Runnable() {
        public void run() {
            sendHttpRequest(HttpRequestType.GET_LIST_LOAD_MORE);
        }
    };
    
    @Override
    public void onDestroyView() {
        LogUtils.p("RecommendFragment, onDestroyView");
        super.onDestroyView();
    }
    
    @Override
    public void onDetach() {
        LogUtils.p("RecommendFragment, onDetach");
        super.onDetach();
    }
    
    @Override
    public void onDestroy() {
        LogUtils.p("RecommendFragment, onDestroy");
        super.onDestroy();
        // Drops the delayed request runnables and, with a null token, every queued message, so
        // nothing runs against the torn-down fragment.
        mHandler.removeCallbacks(refreshTaskRunnable);
        mHandler.removeCallbacks(defaultTaskRunnable);
        mHandler.removeCallbacks(loadMoreTaskRunnable);
        mHandler.removeCallbacksAndMessages(null);
        
        if (mColumnAdapter != null) {
            // Clearing the adapter and setting it to null makes the handler ignore any message
            // that is still in flight.
            mColumnAdapter.clearDataList();
            mColumnAdapter = null;
        }
        
        // Stops template threads that have not yet taken the lock.
        mLockObj = null;
        
        // Cancels in-flight requests so their receivers do not call back into the fragment.
        if (mRequestManager != null) {
            mRequestManager.cancelAllRequest();
            mRequestManager = null;
        }
    }
    
    public ArrayList<ColumnListModel> getmColumnList() {
        // Returns the adapter's rows, so it needs the window after initView and before onDestroy.
        return mColumnAdapter.getData();
    }

    /**
     * 获取列表的滚动位置
     */
    public int getScrollPosition() {
        // Reads the list view's own vertical scroll offset, the same kind of value resetListData
        // passes to scrollTo.
        return mListView.getScrollY();
    } 
    
    // ActionBar 返回按钮的监听器
    private View.OnClickListener actionBarBackBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Assumes the host is a ColumnListActivity; getActivity is null once the fragment is
            // detached.
            ColumnListActivity activity = (ColumnListActivity) getActivity();
            if (activity == null) {
                LogUtils.e(TAG, "activity == null");
            } else {
                activity.finish();
            }
        }
    };

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
