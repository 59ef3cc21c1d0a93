/*
 * Shows the album list of one topic, identified by the ContentModel passed in the arguments under
 * "EXTRA_TOPIC_MODEL". When the arguments also carry a saved album list and scroll position, that
 * list is replayed through the handler. Otherwise the topic is requested over the network, parsed
 * into TopicDataAlbumModel and turned into display items by the topic template factory on a worker
 * thread. InnerHandler then fills the adapter and moves the mask controller to its loaded, empty
 * or retry state. Refresh and retry share one delayed runnable, and onDestroy nulls the adapter,
 * lock and request manager so late callbacks do nothing.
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
import com.sohu.sohucinema.model.TopicAlbumModel;
import com.sohu.sohucinema.model.TopicDataAlbumModel;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.RecommendActivity;
import com.sohu.sohucinema.ui.TopicDetailActivity;
import com.sohu.sohucinema.ui.adapter.TopicSubViewAdapter;
import com.sohu.sohucinema.ui.template.factory.AbstractTemplateFactory;
import com.sohu.sohucinema.ui.template.factory.TemplateFactoryCreator;
import com.sohu.sohucinema.ui.widget.ErrorMaskView;
import com.sohu.sohucinema.ui.widget.PullListMaskController;
import com.sohu.sohucinema.ui.widget.PullRefreshView;
import com.sohu.sohucinema.ui.widget.TitleBar;
import com.sohu.sohucinema.util.ThreadTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TopicDetailFragment extends BaseFragment {
    public static final String TAG = TopicDetailFragment.class.getSimpleName();
    /**
     * Keys that setArguments reads from the arguments bundle; getScrollPosition and getmColumnList
     * expose the matching current values.
     */
    public static final String SAVE_KEY_POSITION = "mPosition";
    public static final String SAVE_KEY_COLUMNLIST = "mColumnList";

    private static final int MESSAGE_SUCCESS = 1;
    private static final int MESSAGE_FAIL = 2;
    
    /**
     * Delay in milliseconds before a refresh or retry fires, so taps closer together than 200 ms
     * produce a single request.
     */
    private final int DELAYMILLIS = 200;
    
    /**
     * Vertical offset applied to the list after its data is restored or requested; it defaults to
     * 0 when no saved value exists.
     */
    private int mSaveScrollToY = 0;
    private PullRefreshView mListView;
    /**
     * Album list restored from the arguments, or null when none was saved; a non-empty value makes
     * resetListData skip the network.
     */
    private ArrayList<TopicAlbumModel> mSaveColumnList;

    private PullListMaskController mViewController;
    private TopicSubViewAdapter mTopicSubViewAdapter;
    private RequestManagerEx mRequestManager;
    private TitleBar mTitleBar;
    private ContentModel mContentModel;
    private InnerHandler mHandler = new InnerHandler(this);
    /**
     * Monitor that serialises template building; transformToTemplateData copies it into a local so
     * that nulling it in onDestroy can't break a running thread.
     */
    private byte[] mLockObj = new byte[] {};

    /**
     * Static with a weak reference so queued messages don't keep the fragment alive; runs on the
     * looper of the thread that builds the fragment.
     */
    private static class InnerHandler extends Handler {

        private WeakReference<TopicDetailFragment> fragmentReference;

        public InnerHandler(TopicDetailFragment fragment) {
            fragmentReference = new WeakReference<TopicDetailFragment>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            TopicDetailFragment fragment = fragmentReference.get();

            // onDestroy nulls the adapter, so this check drops results that arrive after teardown.
            if (fragment != null && fragment.mTopicSubViewAdapter != null) {

                switch (msg.what) {
                    case MESSAGE_SUCCESS:
                        if (msg.obj == null) {
                            LogUtils.e(TAG, "msg.obj ====== null !!!!");
                            // A success message without a list is shown the same way as a failure,
                            // with the retry mask.
                            fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                        } else {
                            ArrayList<TopicAlbumModel> list = (ArrayList<TopicAlbumModel>) msg.obj;
                            LogUtils.d(TAG, "list size ============== " + list.size());

                            // The whole topic arrives in one response, so after adding it the list
                            // is marked as refreshed and as having no further page.
                            fragment.mTopicSubViewAdapter.addDataToList(list);
                            fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                            fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        }
                        break;
                    case MESSAGE_FAIL:
                        
                       fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                        
                        break;
                    default:
                        break;

                }

            }

        }

    }
    
    /**
     * A single instance is kept so removeCallbacks can cancel a pending run before a new one is
     * posted.
     */
    private Runnable defaultTaskRunnable = new Runnable() {
        
        @Override
        public void run() {
            sendRequestGetList();
        }
    };
    
    public TopicDetailFragment() {
    }
    
    /**
     * Arguments go through the overridden setArguments, so a bundle that holds saved state
     * restores it here.
     */
    public static TopicDetailFragment newInstance(Bundle bundle) {
        TopicDetailFragment fragment = new TopicDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.p("RecommendFragment, onCreate, hashCode = " + hashCode());
        super.onCreate(savedInstanceState);

        mRequestManager = new RequestManagerEx();
    }

    /**
     * Besides storing the bundle, reads any saved album list and scroll offset. An absent list key
     * leaves mSaveColumnList null, which makes resetListData request from the network.
     */
    @Override
    public void setArguments(Bundle savedInstanceState) {
        LogUtils.p("RecommendFragment, setArguments, hashCode = " + hashCode());
        
        super.setArguments(savedInstanceState);
        
        if (savedInstanceState != null) {
            clearColumnList();
            mSaveColumnList = savedInstanceState.getParcelableArrayList(SAVE_KEY_COLUMNLIST);
            mSaveScrollToY = savedInstanceState.getInt(SAVE_KEY_POSITION, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic_detail, container, false);
    }
    
    /**
     * Empties the old list object itself before dropping the reference, so any other holder of
     * that same list also sees it empty.
     */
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

        // Order matters: initView needs mContentModel for the title, and resetListData needs the
        // list view and mask controller that initView creates.
        parseIntent();
        initView(view);
        initListener();
        resetListData();
    }    

    private void parseIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mContentModel = (ContentModel) bundle.getParcelable("EXTRA_TOPIC_MODEL");
        }
    }
    
    /**
     * A restored list is replayed as a success message, so it goes through the same handler path
     * as fresh data.
     */
    private void resetListData() {
        if (ListUtils.isNotEmpty(mSaveColumnList)) {//恢复数据
            LogUtils.d(TAG, "恢复mColumnList, hashCode = " + hashCode());
            Message msg = mHandler.obtainMessage();
            msg.what = MESSAGE_SUCCESS;
            msg.obj = mSaveColumnList;
            mHandler.sendMessage(msg);
            
        } else {//重新请求获取数据
            LogUtils.d(TAG, "mContentModel.getTopic_id() ========== " + (mContentModel != null ? String.valueOf(mContentModel.getTopic_id()) : "null"));
            // A missing model or a topic id of 0 or less shows the retry mask and returns before
            // the scroll offset is applied.
            if (mContentModel == null || mContentModel.getTopic_id() <=0) {
                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                return;
            } else {
                 sendRequestGetList();
            }
        }
        LogUtils.d(TAG, "滑动位置mSaveScrollToY = " + mSaveScrollToY + ", hashCode = " + hashCode());
        mListView.scrollTo(0, mSaveScrollToY);
    }

    private void initListener() {
        // Refresh and retry both cancel any pending run and post a new one 200 ms later, so only
        // the last of several quick triggers sends a request.
        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                mHandler.removeCallbacks(defaultTaskRunnable);
                mHandler.postDelayed(defaultTaskRunnable, DELAYMILLIS);
                
            }
        });

        mViewController.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                mHandler.removeCallbacks(defaultTaskRunnable);
                mHandler.postDelayed(defaultTaskRunnable, DELAYMILLIS);
            }
        });

        
        // Tapping the list footer only logs, since the whole topic loads at once.
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            
            @Override
            public void onClickFootView() {
                
                LogUtils.d(TAG, "to foot");
            }
        });
    }

    View.OnClickListener actionBarBackBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    
    private void initView(View retView) {
        mTitleBar = (TitleBar) retView.findViewById(R.id.titlebar);
        
        // Uses the topic name when it exists, otherwise a fixed default title; the back icon calls
        // onBackPressed.
        mTitleBar.setTitleInfo(
                mContentModel != null && !TextUtils.isEmpty(mContentModel.getTopic_name()) ? mContentModel.getTopic_name() : "专题页", 
                R.drawable.back_btn_bg_selector, 0, 
                actionBarBackBtnListener, 
                null);
        
        mListView = (PullRefreshView) retView.findViewById(R.id.listView);
        mTopicSubViewAdapter = new TopicSubViewAdapter(getContext(), mListView);
        mListView.setAdapter(mTopicSubViewAdapter);
        ErrorMaskView maskView = (ErrorMaskView) retView.findViewById(R.id.maskView);
        // The controller switches between the list and the error mask, and starts in the loading
        // state until data or an error arrives.
        mViewController = new PullListMaskController(mListView, maskView);
        
        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
    }
    
    /**
     * Unlike resetListData, this only rejects a null model and doesn't check the topic id. After
     * onDestroy the request manager is null, so a delayed run sends nothing.
     */
    private void sendRequestGetList() {
        LogUtils.d(TAG, "sendRequestGetList");
        if (mContentModel == null) {
            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
            return;
        }
        
        DaylilyRequest request = DataRequestUtils.getTopicDetailRequest(mContentModel.getTopic_id());
        DefaultResultParser parser = new DefaultResultParser(TopicDataAlbumModel.class);
        DefaultCacheListener cache = new DefaultCacheListener();
        // Cached responses stay valid for 300 seconds.
        cache.setExpiredTimeInSeconds(5 * 60);
        
        if (mRequestManager != null) {
            mRequestManager.startDataRequestAsync(request, new DefaultDataResponse() {

                @Override
                public void onSuccess(Object notNullData, boolean isCache) {
                    TopicDataAlbumModel data = (TopicDataAlbumModel) notNullData;
                    // Only a response with at least one album goes on to template building;
                    // anything else shows a data-error toast and the retry mask.
                    if (data != null && data.getData() != null && !ListUtils.isEmpty(data.getData().getAlbums())) {
                        transformToTemplateData(data.getData());
                    } else {
                        ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), R.string.dataError);
                        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                    }
                    
                    LogUtils.d(TAG, "sendRequestGetList onSuccess");
                }

                @Override
                public void onFailure(ErrorType errorCode) {
                    // The toast uses the application context, so it doesn't depend on the fragment
                    // still being attached.
                    ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), R.string.netError);
                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                    
                    LogUtils.d(TAG, "sendRequestGetList onFailure");
                }
            }, parser, cache);
        }
    }
    
    private void transformToTemplateData(final TopicAlbumModel topicModel) {
        // A synchronized block on null throws, so the monitor is captured here before onDestroy
        // can set mLockObj to null.
        final byte[] lockObj = mLockObj;
        ThreadTools.startNormalThread(new Runnable() {
            
            @Override
            public void run() {
                synchronized (lockObj) {
                    // The topic factory gets both the originating ContentModel and the album data;
                    // an empty or null result becomes MESSAGE_FAIL, otherwise the list goes out as
                    // MESSAGE_SUCCESS.
                    TemplateFactoryCreator.getTemplateFactory(TemplateFactoryCreator.FACTORY_TYPE_TOPIC).createTemplate(
                            mContentModel, topicModel, new AbstractTemplateFactory.ITemplateListener<TopicAlbumModel>() {

                                @Override
                                public void createTemplateListener(ArrayList<TopicAlbumModel> list) {
                                    if (ListUtils.isEmpty(list)) {
                                        //view更新提示没有数据ui
                                        mHandler.sendEmptyMessage(MESSAGE_FAIL);

                                    } else {
                                        //view更新UI
                                        Message msg = mHandler.obtainMessage();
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
    
    @Override
    public void onDestroy() {
        LogUtils.p("RecommendFragment, onDestroy");
        super.onDestroy();
        // Cancels the pending delayed refresh, then clears every remaining callback and message on
        // this handler.
        mHandler.removeCallbacks(defaultTaskRunnable);
        mHandler.removeCallbacksAndMessages(null);

        // Nulling the adapter makes InnerHandler ignore results that worker threads post later.
        if (mTopicSubViewAdapter != null) {
            mTopicSubViewAdapter.clearDataList();
            mTopicSubViewAdapter = null;
        }
        
        // Running threads keep the monitor they captured; any later transformToTemplateData call
        // would capture null.
        mLockObj = null;
        
        if (mRequestManager != null) {
            mRequestManager.cancelAllRequest();
            mRequestManager = null;
        }
    }
    
    /**
     * Returns the adapter's current data for saving state. It needs the adapter, so it must be
     * called before onDestroy.
     */
    public ArrayList<TopicAlbumModel> getmColumnList() {
        return mTopicSubViewAdapter.getData();
    }
    
    /**
     * Reports the list view's own vertical scroll offset, the same value resetListData later
     * restores through scrollTo.
     */
    public int getScrollPosition() {
        return mListView.getScrollY();
    }
    
    /**
     * When the activity is gone, this logs and returns. A topic opened from the splash screen
     * first starts the recommend screen and then finishes, while any other source just finishes.
     */
    public void onBackPressed() {
        TopicDetailActivity activity = (TopicDetailActivity) getActivity();
        if (activity == null) {
            LogUtils.e(TAG, "activity == null");
            return;
        }
        if (mContentModel != null && "PARAMS_FROM_SPLASH".equals(mContentModel.getActivityFrom())) {
            RecommendActivity.startActivity(activity);
            activity.finish();
        } else {
            activity.finish();
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

}
