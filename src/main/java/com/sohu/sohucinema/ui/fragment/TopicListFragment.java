/*
 * Loads a paged list of topic content items (20 per page) for the id in gid and shows it in a
 * pull-to-refresh list whose loading, empty, retry and "no more" states are driven through
 * PullListMaskController. The arguments bundle can carry a previously saved list and scroll
 * offset. onViewCreated reads the arguments, builds the views, then either replays that saved list
 * through mHandler or requests page 1. Refresh, retry and load-more are each debounced on mHandler
 * before reaching the three request methods, which share pageIndex. onDestroy empties the handler
 * queue and cancels pending requests.
 */
package com.sohu.sohucinema.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.TopicDataModel;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.TopicListActivity;
import com.sohu.sohucinema.ui.adapter.TopicListAdapter;
import com.sohu.sohucinema.ui.widget.ErrorMaskView;
import com.sohu.sohucinema.ui.widget.PullListMaskController;
import com.sohu.sohucinema.ui.widget.PullRefreshView;
import com.sohu.sohucinema.ui.widget.TitleBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TopicListFragment extends BaseFragment {
    public static final String TAG = TopicListFragment.class.getSimpleName();
    public static final String SAVE_KEY_COLUMNLIST = "mColumnList";
    public static final String SAVE_KEY_POSITION = "mPosition";

    private static final int MESSAGE_SUCCESS = 1;
    private static final int MESSAGE_FAIL = 2;

    private String gid;
    private long section_id;
    private String more_channel_ed;

    /**
     * Delay in milliseconds before a posted refresh, retry or load-more task runs; a repeat within
     * this window replaces the pending task.
     */
    private final int DELAYMILLIS = 200;
    private RequestManagerEx mRequestManager;
    private TopicListAdapter mTopicListAdapter;
    /**
     * Items carried in by setArguments, replayed once by resetListData; null when nothing was
     * saved.
     */
    private ArrayList<ContentModel> mSaveColumnList; //用于保存activity销毁重建时的数据
    private int mSaveScrollToY = 0;
    private TitleBar mTitleBar;
    private PullRefreshView mListView;
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment; every debounced task and replayed message runs there.
     */
    private InnerHandler mHandler = new InnerHandler(this);
    private PullListMaskController mViewController;
    /**
     * One-based page number of the last page requested; reset to 1 by default and refresh
     * requests, stepped by load-more.
     */
    private int pageIndex = 1;

    View.OnClickListener actionBarLeftBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast assumes the host is a TopicListActivity; any other host activity would
            // throw ClassCastException here.
            TopicListActivity activity = (TopicListActivity)getActivity();
            if(activity != null){
                activity.finish();
            }
        }
    };

    /**
     * The bundle becomes the fragment's arguments, so the saved list and scroll offset it may hold
     * are picked up in setArguments.
     */
    public static TopicListFragment newInstance(Bundle bundle) {
        TopicListFragment topicListFragment = new TopicListFragment();
        topicListFragment.setArguments(bundle);
        return topicListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.p("RecommendFragment, onCreate, hashCode = " + hashCode());

        super.onCreate(savedInstanceState);
        mRequestManager = new RequestManagerEx();
    }

    @Override
    public void setArguments(Bundle savedInstanceState) {
        LogUtils.p("RecommendFragment, setArguments, hashCode = " + hashCode());

        super.setArguments(savedInstanceState);

        // Any earlier saved list is dropped before reading, so a second bundle replaces rather
        // than merges; a bundle without the keys leaves mSaveColumnList null and the offset 0.
        if(null != savedInstanceState) {
            //清空列表数据
            clearColumnList();
            //保存数据
            mSaveColumnList = savedInstanceState.getParcelableArrayList(SAVE_KEY_COLUMNLIST);
            mSaveScrollToY = savedInstanceState.getInt(SAVE_KEY_POSITION, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_topic_list, container, false);
        return view;
    }

    private void clearColumnList(){
        if(null != mSaveColumnList) {
            mSaveColumnList.clear();
        }
        mSaveColumnList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.p("RecommendFragment, onViewCreated, hashCode = " + hashCode());

        super.onViewCreated(view, savedInstanceState);

        // Order matters: parseIntent sets gid before any request, initView creates mViewController
        // and mListView that initListener and resetListData use.
        parseIntent();

        initView(view);
        initListener();
        resetListData();
    }

    private void parseIntent (){
        Bundle bundle = getArguments();
        // Without arguments gid and more_channel_ed default to "0" and section_id to 0; with
        // arguments but a missing key, getString yields null instead.
        gid = (bundle != null) ? bundle.getString("EXTRA_TOPIC_GID") : "0";
        section_id = (bundle != null) ? bundle.getLong("EXTRA_SECTION_ID") : 0;
        more_channel_ed = (bundle != null) ? bundle.getString("EXTRA_CHANNEL_ED") : "0";
    }

    /**
     * 恢复数据
     */
    private void resetListData() {
        if(ListUtils.isNotEmpty(mSaveColumnList)) {
            LogUtils.p("RecommendFragment, 恢复mColumnList, hashCode = " + hashCode());
            // Rebuilds the page counter by rounding the saved size up to whole pages of 20, e.g.
            // 45 items gives (45 + 19) / 20 = 3 and 40 items gives 59 / 20 = 2, so the next
            // load-more asks for the following page.
            pageIndex = (mSaveColumnList.size() + 19) / 20;
            // The list is posted rather than applied directly, so it reaches the adapter only when
            // the handler runs it on the looper.
            Message msg = mHandler.obtainMessage();
            msg.what = MESSAGE_SUCCESS;
            msg.obj = mSaveColumnList;
            mHandler.sendMessage(msg);
        } else {
            LogUtils.p("RecommendFragment，mColumnList为空，重新请求数据, hashCode = " + hashCode());
            sendDefaultRequest();
        }

        LogUtils.p("RecommendFragment，滑动位置mSaveScrollToY = " + mSaveScrollToY + ", hashCode = " + hashCode());
        // Applied right after posting or requesting, with the saved offset, or 0 when none was
        // saved.
        mListView.scrollTo(0, mSaveScrollToY);
    }

    private void initListener() {

        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removing before posting collapses repeated pulls within DELAYMILLIS into a
                // single request.
                mHandler.removeCallbacks(refreshTaskRunnable);
                mHandler.postDelayed(refreshTaskRunnable, DELAYMILLIS);
            }
        });

        mViewController.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry and load-more use the same remove-then-post pattern, each with its own
                // runnable so they do not cancel one another.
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

    private Runnable refreshTaskRunnable = new Runnable() {
        @Override
        public void run() {
            sendRefreshRequest();
        }
    };

    private Runnable defaultTaskRunnable = new Runnable() {
        @Override
        public void run() {
            sendDefaultRequest();
        }
    };

    private Runnable loadMoreTaskRunnable = new Runnable() {
        @Override
        public void run() {
            sendLoadMoreRequest();
        }
    };

    private void initView(View retView) {

        mTitleBar = (TitleBar)retView.findViewById(R.id.titlebar);
        mTitleBar.setTitleInfo("经典专题",
                R.drawable.back_btn_bg_selector, 0, actionBarLeftBtnListener, null);

        mListView = (PullRefreshView)retView.findViewById(R.id.listView);
        mTopicListAdapter = new TopicListAdapter(getContext(), mListView);
        mListView.setAdapter(mTopicListAdapter);

        ErrorMaskView maskView = (ErrorMaskView)retView.findViewById(R.id.maskView);
        mViewController = new PullListMaskController(mListView, maskView);
        // The list starts in the loading state until a request or the replayed list sets another.
        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
    }

    private void sendDefaultRequest() {
        // Starts over from page 1; the cache entry lives 300 seconds, so a repeat within five
        // minutes may be served with isCache true.
        pageIndex = 1;
        DaylilyRequest request = DataRequestUtils.getTopicListRequest(gid, pageIndex, 20);
        DefaultResultParser parser = new DefaultResultParser(TopicDataModel.class);
        DefaultCacheListener cache = new DefaultCacheListener();
        cache.setExpiredTimeInSeconds(300);              // 设置5分钟过期
        // mRequestManager is null after onDestroy, which turns every request method into a no-op.
        if (mRequestManager != null) {
            mRequestManager.startDataRequestAsync(request, new DefaultDataResponse() {
                @Override
                public void onSuccess(Object notNullData, boolean isCache) {
                    TopicDataModel data = (TopicDataModel) notNullData;
                    if (data != null &&
                            data.getData() != null &&
                            !ListUtils.isEmpty(data.getData().getResults())) {
                        ArrayList<ContentModel> contents = data.getData().getResults();

                        //给接口缺失的字段赋值
                        for(ContentModel model : contents) {
                            // Each item gets the channel value from the arguments (empty string
                            // when it is null or empty) and the section id, since the response
                            // does not supply them.
                            model.setChannel_ed(TextUtils.isEmpty(more_channel_ed) ? "" : more_channel_ed);
                            model.setSectionid(section_id);
                        }

                        //更新专题信息到列表
                        mTopicListAdapter.addListData(contents);
                        //显示下拉刷新加载更多数据等一系列状态及操作
                        if(TextUtils.isEmpty(data.getData().getNext())) {
                            //显示没有更多数据
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        } else {
                            //显示可以加载更多数据
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                        }
                    } else {
                        //显示空数据视图
                        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK);
                    }

                    LogUtils.d(TAG, "sendRequestGetList onSuccess");
                }

                @Override
                public void onFailure(ErrorType errorCode) {
                    // Only the default request shows a toast on failure; it uses the application
                    // context so it does not depend on the fragment still being attached.
                    ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), R.string.netError);
                    //显示连接错误或者点击重试按钮
                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                    LogUtils.d(TAG, "sendRequestGetList onFailure");
                }
            }, parser, cache);
        }
    }

    private void sendRefreshRequest() {
        pageIndex = 1;
        DaylilyRequest request = DataRequestUtils.getTopicListRequest(gid, pageIndex, 20);
        DefaultResultParser parser = new DefaultResultParser(TopicDataModel.class);
        DefaultCacheListener cache = new DefaultCacheListener();
        cache.setExpiredTimeInSeconds(300);              // 设置5分钟过期
        if (mRequestManager != null) {
            mRequestManager.startDataRequestAsync(request, new DefaultDataResponse() {
                @Override
                public void onSuccess(Object notNullData, boolean isCache) {
                    TopicDataModel data = (TopicDataModel) notNullData;
                    // An empty refresh result leaves the adapter untouched, so the old list stays
                    // on screen.
                    if (data != null &&
                            data.getData() != null &&
                            !ListUtils.isEmpty(data.getData().getResults())) {
                        ArrayList<ContentModel> contents = data.getData().getResults();
                        //给接口缺失的字段赋值
                        for(ContentModel model : contents) {
                            model.setChannel_ed(TextUtils.isEmpty(more_channel_ed) ? "" : more_channel_ed);
                            model.setSectionid(section_id);
                        }
                        //更新专题信息到列表
                        mTopicListAdapter.addListData(contents);
                    }

                    //显示下拉刷新完成收起下拉栏
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                    LogUtils.d(TAG, "sendRequestGetList onSuccess");
                }

                @Override
                public void onFailure(ErrorType errorCode) {
                    //显示下拉刷新完成收起下拉栏
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                    LogUtils.d(TAG, "sendRequestGetList onFailure");
                }
            }, parser, cache);
        }
    }

    private void sendLoadMoreRequest() {
        // Incremented before the request so the URL names the next page; onFailure rolls it back.
        pageIndex ++;
        DaylilyRequest request = DataRequestUtils.getTopicListRequest(gid, pageIndex, 20);
        DefaultResultParser parser = new DefaultResultParser(TopicDataModel.class);
        DefaultCacheListener cache = new DefaultCacheListener();
        cache.setExpiredTimeInSeconds(300);              // 设置5分钟过期
        if (mRequestManager != null) {
            mRequestManager.startDataRequestAsync(request, new DefaultDataResponse() {
                @Override
                public void onSuccess(Object notNullData, boolean isCache) {
                    TopicDataModel data = (TopicDataModel) notNullData;
                    if (data != null &&
                            data.getData() != null &&
                            !ListUtils.isEmpty(data.getData().getResults())) {
                        ArrayList<ContentModel> contents = data.getData().getResults();
                        //给接口缺失的字段赋值
                        for(ContentModel model : contents) {
                            model.setChannel_ed(TextUtils.isEmpty(more_channel_ed) ? "" : more_channel_ed);
                            model.setSectionid(section_id);
                        }
                        //加载更多数据到展示列表
                        mTopicListAdapter.addListDataMore(contents);
                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    } else {
                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    }
                }

                @Override
                public void onFailure(ErrorType errorCode) {
                    // Undoing the increment means the retry asks for the same page, e.g. a failed
                    // page 3 sets pageIndex back to 2 and the next load-more requests 3 again.
                    pageIndex--;
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_RETRY);
                }
            }, parser, cache);
        }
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

    @Override
    public void onDestroy() {
        LogUtils.p("RecommendFragment, onDestroy");
        super.onDestroy();

        //将mHandler中的任务及message删除掉
        mHandler.removeCallbacks(defaultTaskRunnable);
        mHandler.removeCallbacks(loadMoreTaskRunnable);
        mHandler.removeCallbacks(refreshTaskRunnable);
        // Passing null removes every pending runnable and message, including a posted saved list
        // that has not been shown yet.
        mHandler.removeCallbacksAndMessages(null);

        if (mRequestManager != null) {
            mRequestManager.cancelAllRequest();
            // Cleared so that any later request call sees null and sends nothing.
            mRequestManager = null;
        }
    }

    /**
     * Returns the adapter's current items; the name matches SAVE_KEY_COLUMNLIST, the key
     * setArguments reads a saved list from.
     */
    public ArrayList<ContentModel> getmColumnList() {
        return mTopicListAdapter.getDataList();
    }

    public int getScrollPosition(){
        // Returns the list view's own scroll offset in pixels, the same measure resetListData
        // passes to scrollTo.
        return mListView.getScrollY();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Static with a weak reference so queued messages do not keep a destroyed fragment reachable;
     * messages arriving after it has been collected are ignored.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<TopicListFragment> fragmentReference;

        public InnerHandler(TopicListFragment fragment) {
            fragmentReference = new WeakReference<TopicListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            TopicListFragment fragment = fragmentReference.get();

            if (null != fragment) {
                switch (msg.what) {
                    case MESSAGE_FAIL:
                        fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                        break;

                    case MESSAGE_SUCCESS:
                        // MESSAGE_SUCCESS always carries an ArrayList of ContentModel in obj, as
                        // sent by resetListData; the state is set to "has more" without checking
                        // whether further pages exist.
                        ArrayList<ContentModel> list = (ArrayList<ContentModel>) msg.obj;
                        LogUtils.d(TAG, "list size::: " + list.size());
                        fragment.mTopicListAdapter.addListData(list);
                        fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                        break;
                }
            }
        }
    }

}
