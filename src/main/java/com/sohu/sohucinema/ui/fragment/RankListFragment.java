/*
 * Shows a ranked content list for one section, taken from the "EXTRA_COLUMN_MODEL" argument, and
 * pages it 20 items at a time by the section's gid with a five-minute cache. If the arguments
 * carry a saved item list, that list is replayed through the handler and no request is sent.
 * Pull-to-refresh, retry and footer clicks each post a delayed runnable that builds and starts a
 * request. A reply is tagged with template types on a worker thread under mLockObj, passed to the
 * rank template factory, and delivered to InnerHandler, which fills the adapter and sets the list
 * mask state. mPageIndex is shared by the request builder, the error path and the restore path.
 */
package com.sohu.sohucinema.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.RankListActivity;
import com.sohu.sohucinema.ui.adapter.RankSubViewAdapter;
import com.sohu.sohucinema.ui.template.factory.AbstractTemplateFactory;
import com.sohu.sohucinema.ui.template.factory.TemplateFactoryCreator;
import com.sohu.sohucinema.ui.widget.ErrorMaskView;
import com.sohu.sohucinema.ui.widget.PullListMaskController;
import com.sohu.sohucinema.ui.widget.PullRefreshView;
import com.sohu.sohucinema.ui.widget.TitleBar;
import com.sohu.sohucinema.util.ThreadTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Fragment whose view lifecycle drives loading: onViewCreated reads arguments, builds views and
 * listeners, then either restores or requests data.
 */
public class RankListFragment extends BaseFragment{

    /**
     * Goes through the overridden setArguments, so a saved list and scroll offset in the bundle
     * are picked up here.
     */
    public static RankListFragment newInstance(Bundle bundle) {
        RankListFragment fragment = new RankListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final String TAG = RankListFragment.class.getSimpleName();
    /**
     * Bundle keys that setArguments reads for a saved item list and a vertical scroll offset.
     */
    public static final String SAVE_KEY_COLUMNLIST = "mColumnList";
    public static final String SAVE_KEY_POSITION = "mPosition";

    /**
     * 消息处理
     */
    private final static int MESSAGE_SUCCESS = 1;
    private final static int MESSAGE_FAIL = 2;
    /**
     * Delay in milliseconds before a triggered request runs; each trigger removes its pending
     * runnable first, so taps within 200 ms collapse into one request.
     */
    private final int DELAYMILLIS = 200;
    private int mSaveScrollToY = 0;
    /**
     * A Handler built with no Looper binds to the looper of the thread that constructs the
     * fragment; worker-thread results are handled on that thread.
     */
    private InnerHandler mHandler = new InnerHandler(this);

    /**
     * 保存的栏目列表数据
     */
    private ArrayList<ColumnListModel> mSaveColumnList;
    private SectionModel mContentModel;

    private PullRefreshView mListView;
    private RankSubViewAdapter mColumnAdapter;

    /**
     * 加载数据task
     */
    private byte[] mLockObj = new byte[0];// 线程同步锁
    /**
     * Created in onCreate; onDestroy cancels every request it started and sets it to null.
     */
    private RequestManagerEx mRequestManager;
    /**
     * One-based number of the last requested page; set to 1 for initial and refresh requests,
     * raised for load-more, lowered again when a load-more fails.
     */
    private int mPageIndex = 1;

    private TitleBar mTitleBar;
    /**
     * 异常view视图
     */
    private PullListMaskController mViewController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.p("RecommendFragment, onCreate, hashCode = " + hashCode());
        super.onCreate(savedInstanceState);

        // One manager per fragment instance, so onDestroy cancels only this fragment's requests.
        mRequestManager = new RequestManagerEx();
    }

    @Override
    public void setArguments(Bundle bundle) {
        LogUtils.p("RecommendFragment, setArguments, hashCode = " + hashCode());
        super.setArguments(bundle);
        // A null bundle leaves the current saved list and offset as they are.
        if (bundle != null) {
            // The previous saved list is emptied and dropped before the new one is read, so two
            // argument bundles never merge.
            clearColumnList();
            mSaveColumnList = bundle.getParcelableArrayList(SAVE_KEY_COLUMNLIST);
            // A bundle without the offset key yields 0, the top of the list.
            mSaveScrollToY = bundle.getInt(SAVE_KEY_POSITION, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank_detail, container, false);
    }

    private void clearColumnList() {
        if (mSaveColumnList != null) {
            mSaveColumnList.clear();
        }
        mSaveColumnList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.p("RecommendFragment, onViewCreated, hashCode = " + hashCode());
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initView needs mContentModel for the title, initListener needs the
        // mViewController that initView creates, and resetListData uses both views.
        parseIntent();

        initView(view);

        initListener();

        resetListData();
    }

    private void parseIntent() {
        Bundle data = getArguments();
        if (data != null) {
            mContentModel = (SectionModel) data
                    .getParcelable("EXTRA_COLUMN_MODEL");
        }
    }

    /**
     * Picks between replaying the saved list and fetching the first page, then applies the saved
     * scroll offset.
     */
    private void resetListData() {
        if (ListUtils.isNotEmpty(mSaveColumnList)) {
            LogUtils.p("RecommendFragment, 恢复mColumnList, hashCode = " + hashCode());
            // Ceiling division by the page size of 20, so the next load-more asks for the
            // following page; 45 saved items give (45 + 19) / 20 = 3.
            mPageIndex = (mSaveColumnList.size() + 19) / 20;
            // arg1 is left at 0, which the handler decodes as GET_INIT_LIST, so the saved items
            // replace the adapter's data instead of being appended.
            Message msg = mHandler.obtainMessage();
            msg.what = MESSAGE_SUCCESS;
            msg.obj = mSaveColumnList;
            mHandler.sendMessage(msg);
        } else {
            LogUtils.p("RecommendFragment，mColumnList为空，重新请求数据, hashCode = " + hashCode());
            // Without a section or with a gid of 0 or less no request is sent; the retry mask is
            // shown and the scroll step below is skipped.
            if (mContentModel == null || mContentModel.getGid() <= 0) {
                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                return;
            }
            sendHttpRequest(HttpRequestType.GET_INIT_LIST);
        }
        LogUtils.p("RecommendFragment，滑动位置mSaveScrollToY = " + mSaveScrollToY + ", hashCode = " + hashCode());
        mListView.scrollTo(0, mSaveScrollToY);
    }

    private void initListener() {
        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The runnable is a field, so removing it first cancels a refresh still waiting
                // out its delay.
                mHandler.removeCallbacks(refreshTaskRunnable);
                mHandler.postDelayed(refreshTaskRunnable, DELAYMILLIS);
            }
        });

        mViewController.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(defaultTaskRunnable);
                mHandler.postDelayed(defaultTaskRunnable, DELAYMILLIS);
            }
        });

        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                mHandler.removeCallbacks(loadMoreTaskRunnable);
                mHandler.postDelayed(loadMoreTaskRunnable, DELAYMILLIS);
            }
        });
    }

    /**
     * Runnables are kept as fields so the listeners and onDestroy can remove the exact instance
     * that was posted.
     */
    private Runnable refreshTaskRunnable = new Runnable() {
        @Override
        public void run() {
            sendHttpRequest(HttpRequestType.GET_LIST_REFRESH);
        }
    };

    private Runnable defaultTaskRunnable = new Runnable() {
        @Override
        public void run() {
            sendHttpRequest(HttpRequestType.GET_INIT_LIST);
        }
    };

    private Runnable loadMoreTaskRunnable = new Runnable() {
        @Override
        public void run() {
            sendHttpRequest(HttpRequestType.GET_LIST_LOAD_MORE);
        }
    };

    private void initView(View retView) {
        // 标题
        mTitleBar = (TitleBar)retView.findViewById(R.id.titlebar);
        // "详情页" is the fallback title when no section model was passed.
        mTitleBar.setTitleInfo(mContentModel != null ? mContentModel.getName() : "详情页", R.drawable.back_btn_bg_selector, 0, actionBarBackBtnListener, null);


        mListView = (PullRefreshView) retView.findViewById(R.id.listView);
        mColumnAdapter = new RankSubViewAdapter(getContext(), mListView);
        mListView.setAdapter(mColumnAdapter);

        ErrorMaskView maskView = (ErrorMaskView) retView.findViewById(R.id.maskView);
        // All list and mask states below are set through this controller, which wraps both the
        // list and the error mask.
        mViewController = new PullListMaskController(mListView, maskView);
    }

    private void sendHttpRequest(HttpRequestType requestType) {
        LogUtils.d(TAG, "requestType ==== " + requestType);
        // With no section model no request is built; each request type ends in the state its own
        // failure would show.
        if (mContentModel == null) {
            if (requestType == HttpRequestType.GET_LIST_REFRESH) {
                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
            } else if (requestType == HttpRequestType.GET_LIST_LOAD_MORE) {
                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_RETRY);
            } else {
                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
            }
            return;
        }
        DaylilyRequest hrp = getRequestParam(requestType);
        DefaultResultParser parser = new DefaultResultParser(ColumnListDataModel.class);

        DefaultCacheListener cache = new DefaultCacheListener();
        // Cached replies count as fresh for 300 seconds.
        cache.setExpiredTimeInSeconds(5 * 60); // 设置缓存时间300秒

        // Only the first load switches to the full-screen loading state.
        if (requestType == HttpRequestType.GET_INIT_LIST) {
            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
        }

        // Each request gets its own receiver holding its type, so replies that overlap still reach
        // the right branch.
        mRequestManager.startDataRequestAsync(hrp, new HttpResultReceiver(requestType), parser, cache);
    }

    /**
     * Ordinals travel in Message.arg1 and are decoded with values(); GET_INIT_LIST must stay
     * first, since a message whose arg1 is never set decodes to it.
     */
    private enum HttpRequestType {
        /**
         * 请求栏目最新视频
         */
        GET_INIT_LIST,
        /**
         * 列表上拉加载
         */
        GET_LIST_LOAD_MORE,
        /**
         * 列表下拉刷新
         */
        GET_LIST_REFRESH
    }

    View.OnClickListener actionBarBackBtnListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v) {
            // The cast assumes the hosting activity is a RankListActivity; when detached, only an
            // error is logged.
            RankListActivity activity = (RankListActivity)getActivity();
            if (activity == null) {
                LogUtils.e(TAG, "activity == null");
            } else {
                activity.finish();
            }
        }
    };

    /**
     * 请求参数
     */
    private DaylilyRequest getRequestParam(HttpRequestType requestType) {
        DaylilyRequest rp = null;
        // Initial and refresh requests restart at page 1; load-more raises the index first, so
        // after restoring 45 items (index 3) it asks for page 4. The page size 20 must match the
        // divisor in resetListData.
        if (requestType == HttpRequestType.GET_INIT_LIST) {
            mPageIndex = 1;
            rp = DataRequestUtils.getColumnDetailRequest(mContentModel.getGid(), mPageIndex, 20);
        } else if (requestType == HttpRequestType.GET_LIST_REFRESH) {
            mPageIndex = 1;
            rp = DataRequestUtils.getColumnDetailRequest(mContentModel.getGid(), mPageIndex, 20);
        } else {
            mPageIndex++;
            rp = DataRequestUtils.getColumnDetailRequest(mContentModel.getGid(), mPageIndex, 20);
        }
        return rp;
    }

    /**
     * Hands the request manager's callbacks back to the fragment together with the type of the
     * request that produced them.
     */
    private class HttpResultReceiver extends DefaultDataResponse {

        private HttpRequestType requestType;

        public HttpResultReceiver(HttpRequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(Object notNullData, boolean isCache) {
            displaySuccessDataResult(notNullData, this.requestType);
        }

        @Override
        public void onFailure(ErrorType errorCode) {
            displayFailDataResult(this.requestType);
        }
    }

    /**
     * 成功返回之后的数据处理
     *
     * @param resultData
     */
    private void displaySuccessDataResult(Object resultData, HttpRequestType requestType) {
        displayChannelListResult(resultData, requestType);
    }

    /**
     * 失败返回之后的数据处理
     *
     * @param requestType
     */
    private void displayFailDataResult(HttpRequestType requestType) {
        displayErrorResult(requestType);
    }

    /**
     * 频道栏目下内容列表数据请求结果
     *
     * @param resultData
     * @param requestType
     */
    private void displayChannelListResult(Object resultData, HttpRequestType requestType) {
        // A null result takes the error path; a reply with no items is shown by type: refresh
        // completes, the first load shows a blank state, and load-more shows that no more items
        // exist.
        if (resultData != null) {
            ColumnListDataModel videoListDataModel = (ColumnListDataModel) resultData;
            ColumnListModel columnModel;
            if (videoListDataModel.getData() != null
                    && !ListUtils.isEmpty(videoListDataModel.getData().getResults())) {
                columnModel = videoListDataModel.getData();
                transformToTemplateData(requestType, columnModel);
            } else if (requestType == HttpRequestType.GET_LIST_REFRESH) {
                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
            } else if (requestType == HttpRequestType.GET_INIT_LIST) {
                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK);
            } else {
                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
            }
        } else {
            displayErrorResult(requestType);
        }
    }

    /**
     * Maps a failed request to a list state; load-more lowers mPageIndex to undo the rise in
     * getRequestParam, so a retry asks for the same page again.
     */
    private void displayErrorResult(HttpRequestType requestType) {
        switch (requestType) {
            case GET_INIT_LIST:
                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                break;
            case GET_LIST_LOAD_MORE:
                mPageIndex--;
                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_RETRY);
                break;
            case GET_LIST_REFRESH:
                // Only refresh shows a toast, since the list stays on screen and no error mask is
                // shown.
                ToastUtils.ToastShort(SohuApplication.getInstance(), R.string.netError);
                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                break;
            default:
                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                break;
        }
    }

    /**
     * 解析模板数据
     */
    private void transformToTemplateData(final HttpRequestType requestType,
                                         final ColumnListModel columnModel) {
        // Template tagging and building run off the main thread; results return only through
        // mHandler messages.
        ThreadTools.startNormalThread(new Runnable() {
            @Override
            public void run() {
                // The lock is read once into a local; onDestroy sets mLockObj to null, so a thread
                // that starts afterwards returns without sending anything.
                final byte[] lock = mLockObj;
                if (lock == null) {
                    return;
                }
                synchronized (lock) {
                    // For initial and refresh pages, item 0 gets the banner template and every
                    // later item the horizontal image template; load-more pages reach the factory
                    // with no types set here.
                    if (requestType != HttpRequestType.GET_LIST_LOAD_MORE ) {
                        if (ListUtils.isEmpty(columnModel.getResults())) {
                            // sendEmptyMessage leaves arg1 at 0, which the handler reads as
                            // GET_INIT_LIST.
                            mHandler.sendEmptyMessage(MESSAGE_FAIL);
                            return;
                        } else if (requestType == HttpRequestType.GET_LIST_LOAD_MORE ) {
                            ArrayList<ContentModel> contentList = columnModel.getResults();
                            int size = contentList.size();
                            for (int i = 0; i < size; i++) {
                                contentList.get(i).setTemplateType(AbstractTemplateFactory.TEMPLATE_ID_HOR_IMAGE);
                            }
                        } else {
                            ArrayList<ContentModel> contentList = columnModel.getResults();
                            int size = contentList.size();
                            for (int i = 0; i < size; i++) {
                                if ( i == 0) {
                                    contentList.get(i).setTemplateType(AbstractTemplateFactory.TEMPLATE_ID_HOR_BANNER);
                                } else {
                                    contentList.get(i).setTemplateType(AbstractTemplateFactory.TEMPLATE_ID_HOR_IMAGE);
                                }
                            }
                        }
                    }

                    // The factory builds the displayed list from the section and the tagged page;
                    // its callback posts the result to mHandler.
                    TemplateFactoryCreator.getTemplateFactory(TemplateFactoryCreator.FACTORY_TYPE_RANK)
                            .createTemplate(mContentModel, columnModel,
                                    new AbstractTemplateFactory.ITemplateListener<ContentModel>() {
                                        @Override
                                        public void createTemplateListener(ArrayList<ContentModel> list) {
                                            // An empty template list sends MESSAGE_FAIL with the
                                            // request type, so the handler reports it like a
                                            // failed request of that type.
                                            if (ListUtils.isEmpty(list)) {
                                                Message failMsg = mHandler.obtainMessage(MESSAGE_FAIL, requestType.ordinal(), 0);
                                                mHandler.sendMessage(failMsg);
                                            } else {
                                                // arg1 carries the request type so the handler can
                                                // choose between replacing and appending.
                                                Message msg = mHandler.obtainMessage();
                                                msg.arg1 = requestType.ordinal();
                                                msg.what = MESSAGE_SUCCESS;
                                                msg.obj = list;
                                                mHandler.sendMessage(msg);
                                            }
                                        }
                                    });
                }
            }
        });
    }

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

    /**
     * Pending runnables and messages are removed before the adapter is cleared and dropped; the
     * handler also skips any message once mColumnAdapter is null.
     */
    @Override
    public void onDestroy() {
        LogUtils.p("RecommendFragment, onDestroy");
        super.onDestroy();

        mHandler.removeCallbacks(refreshTaskRunnable);
        mHandler.removeCallbacks(defaultTaskRunnable);
        mHandler.removeCallbacks(loadMoreTaskRunnable);
        mHandler.removeCallbacksAndMessages(null);

        if (mColumnAdapter != null) {
            mColumnAdapter.clearDataList();
            mColumnAdapter = null;
        }

        // Makes worker threads that read the lock after this point exit early.
        mLockObj = null;

        // Cancelling the manager's requests before dropping it keeps later callbacks from driving
        // the destroyed views.
        if (mRequestManager != null) {
            mRequestManager.cancelAllRequest();
            mRequestManager = null;
        }
    }

    /*
     * 处理主线程handler消息数据
     */
    private static class InnerHandler extends Handler {
        /**
         * Held weakly, so queued messages do not keep a destroyed fragment reachable; the static
         * class holds no implicit outer reference.
         */
        private WeakReference<RankListFragment> fragmentReference;

        public InnerHandler(RankListFragment fragment) {
            fragmentReference = new WeakReference<RankListFragment>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RankListFragment fragment = fragmentReference.get();
            // Messages are dropped once the fragment has been collected or onDestroy has cleared
            // the adapter.
            if (fragment != null && fragment.mColumnAdapter != null) {
                switch (msg.what) {
                    case MESSAGE_SUCCESS: {
                        // A success message with no list is shown as a failed first load.
                        if (msg.obj == null) {
                            LogUtils.e(TAG, "msg.obj ====== null !!!!");
                            fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                            return;
                        }
                        ArrayList<ContentModel> list = (ArrayList<ContentModel>) msg.obj;
                        // Decodes the ordinal that the sender stored in arg1; an unset arg1 gives
                        // GET_INIT_LIST.
                        HttpRequestType requestType = HttpRequestType.values()[msg.arg1];
                        // Load-more pages are appended at the foot; initial and refresh pages go
                        // through addDataToList together with the section model.
                        if (requestType != HttpRequestType.GET_LIST_REFRESH
                                && requestType != HttpRequestType.GET_INIT_LIST) {
                            fragment.mColumnAdapter.addFootDataList(list);
                        } else {
                            fragment.mColumnAdapter.addDataToList(fragment.mContentModel, list);
                        }
                        // A refresh first completes the pull indicator; every success then sets
                        // LIST_NORMAL_HAS_MORE.
                        if (requestType == HttpRequestType.GET_LIST_REFRESH) {
                            fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                        }
                        fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    }
                    break;

                    case MESSAGE_FAIL: {
                        // Failure messages reuse the same per-type error handling as failed
                        // requests.
                        fragment.displayErrorResult(HttpRequestType.values()[msg.arg1]);
                    }
                    break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Valid only between onViewCreated and onDestroy, the span in which mColumnAdapter is set.
     */
    public ArrayList<ContentModel> getmColumnList() {
        return mColumnAdapter.getData();
    }

    /**
     * The same vertical offset that resetListData applies with scrollTo.
     */
    public int getScrollPosition() {
        return mListView.getScrollY();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
