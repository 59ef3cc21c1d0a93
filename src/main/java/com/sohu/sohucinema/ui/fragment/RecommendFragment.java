/*
 * Shows the recommendation list and runs the in-app update prompt. When the view is created, a
 * section list restored through setArguments is replayed through InnerHandler; otherwise data is
 * fetched. For a logged-in user the history, pend and recommend records are requested first, then
 * the section list; anyone else gets the section list directly. Sections and copies of the records
 * go to a template factory on a background thread, one build at a time under a shared lock, and
 * the result is posted back to InnerHandler to fill the adapter. UserManager login and logout
 * events clear the records and refetch, and UpdateController callbacks drive the two update
 * dialogs.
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
import com.sohu.daylily.interfaces.impl.Pull2RefreshCacheListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.http.DefaultDataResponse;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.control.update.UpdateController;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.RecommendDataModel;
import com.sohu.sohucinema.model.RecommendRecordsDataModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.model.VersionModel;
import com.sohu.sohucinema.system.AppConstants;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.BaseActivity;
import com.sohu.sohucinema.ui.FilterConditionActivity;
import com.sohu.sohucinema.ui.RecommendActivity;
import com.sohu.sohucinema.ui.SearchActivity;
import com.sohu.sohucinema.ui.UserCenterActivity;
import com.sohu.sohucinema.ui.adapter.RecommendSubViewAdapter;
import com.sohu.sohucinema.ui.dialog.UpdateNetErrorDialog;
import com.sohu.sohucinema.ui.dialog.VersionDialog;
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
 * Registers itself with UserManager in onCreate and unregisters in onDestroy, so onUpdateUser can
 * arrive at any point between those two calls.
 */
public class RecommendFragment extends BaseFragment implements UserManager.OnUpdateUserListener {

    public static final String TAG = RecommendFragment.class.getSimpleName();

    /**
     * Bundle keys read in setArguments; the values they restore can be read back through
     * getmColumnList and getScrollPosition.
     */
    public static final String SAVE_KEY_COLUMNLIST = "mColumnList";
    public static final String SAVE_KEY_POSITION = "mPosition";
    /**
     * Message codes handled by InnerHandler: success carries the section list in obj, and failure
     * shows the retry mask.
     */
    private static final int MESSAGE_SUCCESS = 1;
    private static final int MESSAGE_FAIL = 2;

    /**
     * Delay in milliseconds before a retry click runs taskRunnable; each click removes the pending
     * one first, so a burst of clicks runs it once.
     */
    private final int DELAYMILLIS = 200;
    private TitleBar mTitleBar;
    private PullListMaskController mViewController;
    private PullRefreshView mListView;
    private RecommendSubViewAdapter mRecommendAdapter;
    private RequestManagerEx mRequestManager;
    /**
     * Section list restored from arguments and replayed by resetListData instead of fetching from
     * the network.
     */
    private ArrayList<SectionModel> mSaveColumnList;

    /**
     * The three record lists are filled by startRecordsRequest, passed as copies to the template
     * build, then emptied once the build has started.
     */
    private ArrayList<ContentModel> mPlayHistoryList = new ArrayList<ContentModel>();
    private ArrayList<ContentModel> mPendList = new ArrayList<ContentModel>();
    private ArrayList<ContentModel> mRecommendList = new ArrayList<ContentModel>();
    /**
     * Vertical offset restored from arguments and applied with scrollTo in resetListData; it
     * defaults to 0.
     */
    private int mSaveScrollToY = 0;
    /**
     * Set only by pull-to-refresh and reset inside sendRequestGetList, so exactly one list request
     * uses Pull2RefreshCacheListener.
     */
    private boolean mIsPullRefresh;

    //UpdateManager
    private VersionModel curVersion;
    private UpdateController updateController;
    private VersionDialog versionDialog;
    private UpdateNetErrorDialog errorDialog;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * messages sent from the template thread are handled on that thread.
     */
    private InnerHandler mHandler = new InnerHandler(this);

    /**
     * Static, and holds the fragment only through a WeakReference, so queued messages do not keep
     * a destroyed fragment in memory; once the fragment is collected, messages are ignored.
     */
    private static class InnerHandler extends Handler {
        /**
         * 防止内存泄露
         */
        private WeakReference<RecommendFragment> fragmentReference;

        public InnerHandler(RecommendFragment fragment) {
            fragmentReference = new WeakReference<RecommendFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RecommendFragment fragment = fragmentReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case MESSAGE_SUCCESS:
                        // A success message without a list is shown as an empty state with a retry
                        // button rather than failing on the cast.
                        if (msg.obj == null) {
                            LogUtils.e(TAG, "msg.obj ====== null !!!!");
                            fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                            return;
                        }
                        ArrayList<SectionModel> list = (ArrayList<SectionModel>) msg.obj;
                        LogUtils.d(TAG, "list size ============== " + list.size());
                        // Appends the sections, ends the refresh, then marks the list as having no
                        // more items; this list has no paging.
                        fragment.mRecommendAdapter.addDataToList(list);
                        fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                        fragment.mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "RecommendFragment, onCreate, hashCode = " + hashCode());
        super.onCreate(savedInstanceState);
        // The request manager is created here, before any view exists; onDestroy cancels its
        // requests and sets the field to null.
        mRequestManager = new RequestManagerEx();
        UserManager.getInstance().addOnUpdateUserListener(this);
    }

    // fragment传参通过setArguments
    @Override
    public void setArguments(Bundle savedInstanceState) {
        LogUtils.d(TAG, "RecommendFragment, setArguments, hashCode = " + hashCode());
        super.setArguments(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        clearColumnList();
        mSaveColumnList = savedInstanceState.getParcelableArrayList(SAVE_KEY_COLUMNLIST);
        mSaveScrollToY = savedInstanceState.getInt(SAVE_KEY_POSITION, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.fragment_recommend, container, false);
        return retView;
    }

    /**
     * Empties the held list object itself before dropping the reference, so any other holder of
     * the same list also sees it empty.
     */
    private void clearColumnList() {
        if (mSaveColumnList != null) {
            mSaveColumnList.clear();
        }
        mSaveColumnList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.d(TAG, "RecommendFragment, onViewCreated, hashCode = " + hashCode());
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initParams();
        updateController.getCurVersion();
        // 获得上一次的滑动位置和数据源
        resetListData();
    }

    private void initParams() {
    }

    /**
     * 获得上一次的滑动位置和数据源
     */
    private void resetListData() {
        // The restored list goes through the handler like fetched data, so it shares the same
        // adapter and mask handling. The message is handled after this method returns, so the
        // scrollTo below runs before the handler adds the restored list.
        if (ListUtils.isNotEmpty(mSaveColumnList)) {
            LogUtils.d(TAG, "RecommendFragment, 恢复mColumnList, hashCode = " + hashCode());
            Message msg = mHandler.obtainMessage();
            msg.what = MESSAGE_SUCCESS;
            msg.obj = mSaveColumnList;
            mHandler.sendMessage(msg);
        } else {
            LogUtils.d(TAG, "RecommendFragment，mColumnList为空，重新请求数据, hashCode = " + hashCode());
            fetchPlayHistoryAndRecommendData();
        }
        LogUtils.d(TAG, "RecommendFragment，滑动位置mSaveScrollToY = " + mSaveScrollToY + ", hashCode = "
                + hashCode());
        mListView.scrollTo(0, mSaveScrollToY);
    }

    private void initListener() {
        // 下拉刷新数据
        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 下拉刷新时，请求推荐页所有模块的接口
                mIsPullRefresh = true;
                fetchPlayHistoryAndRecommendData();
            }
        });
        // 无数据显示，重试按钮监听
        mViewController.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing before posting means only the last click within DELAYMILLIS triggers a
                // version check and a refetch.
                mHandler.removeCallbacks(taskRunnable);
                mHandler.postDelayed(taskRunnable, DELAYMILLIS);
            }
        });
        // PullRefreshView 中加载更多监听
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {

            @Override
            public void onClickFootView() {
                LogUtils.d(TAG, "to foot");
            }
        });

        updateController.setCallBack(new UpdateController.UpdateControllerCallBack() {
            @Override
            public void onVersionBack(VersionModel result) {
                curVersion = result;
                // The dialog appears only when the update type is not 4, the controller says an
                // update is needed, and the fragment is visible at that moment.
                if (curVersion.getUpdate_type() != 4 && updateController.isNeedUpdate(curVersion) && RecommendFragment.this.isVisible()) {
                    versionDialog.showUpdateAlertDialog(getActivity(), curVersion);
                }
            }

            @Override
            public void onProgressUpdate(Long... values) {
                if (values.length >= 2) {
                    // Percentage of values[1] over values[0] in long arithmetic, then cast to int;
                    // for example 500 of 2000 gives 500 * 100 / 2000 = 25.
                    versionDialog.setCurProgress((int) (values[1] * 100 / values[0]));
                }
            }

            @Override
            public void onLoadSuccess() {
                // Closes the dialogs, then starts the install; when the version's update type is
                // 1, the whole application is closed as well.
                versionDialog.dissAllDialog();
                updateController.installApk();
                if (curVersion != null && curVersion.getUpdate_type() == 1) {
                    BaseActivity.closeApplication();
                }
            }

            @Override
            public void onError(UpdateController.ErrorCode code) {
                // On a download error, closes all dialogs, cancels the controller's requests and
                // offers the network error dialog, whose RETRY reuses curVersion.
                versionDialog.dissAllDialog();
                updateController.canleAllRequest();
                errorDialog.showNetErrorDialog(getActivity(), curVersion);
            }
        });

        versionDialog.setDismissListener(new VersionDialog.onVersionDialogDismissListener() {
            @Override
            public void onVersionDislogDismiss(VersionDialog.DismissType dismissType) {
                // UPDATE_CONFIRM opens the progress dialog and starts the download, UPDATE_CANCEL
                // only closes the dialogs, and PROGRESS_CANCEL stops the download first.
                switch (dismissType) {
                    case UPDATE_CONFIRM:
                        versionDialog.showProgressDialog(RecommendFragment.this.getContext(), curVersion);
                        updateController.loadApkFromNet(curVersion);
                        break;
                    case UPDATE_CANCEL:
                        versionDialog.dissAllDialog();
                        break;
                    case PROGRESS_CANCEL:
                        updateController.loadStop();
                        versionDialog.dissAllDialog();
                        break;
                    default:
                        break;
                }
            }
        });

        errorDialog.setDiaDismissListener(new UpdateNetErrorDialog.OnNetErrorDialogDismissListener() {
            @Override
            public void onNetErrorDismiss(UpdateNetErrorDialog.ErrorDismissType dismissType) {
                // RETRY restarts the same download with a fresh progress dialog. Both cancel types
                // stop the download and close every dialog, and CANCEL_EXIT also closes the
                // application.
                switch (dismissType) {
                    case RETRY:
                        errorDialog.dismissDia();
                        versionDialog.showProgressDialog(RecommendFragment.this.getContext(), curVersion);
                        updateController.loadApkFromNet(curVersion);
                        break;
                    case CANCEL_DISMISS:
                        updateController.loadStop();
                        versionDialog.dissAllDialog();
                        errorDialog.dismissDia();
                        break;
                    case CANCEL_EXIT:
                        updateController.loadStop();
                        versionDialog.dissAllDialog();
                        errorDialog.dismissDia();
                        BaseActivity.closeApplication();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Retry action: repeats the version check and the full data fetch, because the retry mask can
     * follow either kind of failure.
     */
    private Runnable taskRunnable = new Runnable() {
        @Override
        public void run() {
            updateController.getCurVersion();
            fetchPlayHistoryAndRecommendData();
        }
    };

    /**
     * Besides binding the views, creates updateController and the two dialogs that initListener
     * and onViewCreated use afterwards.
     */
    private void initView(View retView) {
        mTitleBar = (TitleBar) retView.findViewById(R.id.titlebar);
        // 设置标题栏logo
        mTitleBar.setTitleInfoWithLogo(R.drawable.title_logo, R.drawable.btn_user_selector,
                R.drawable.btn_search_selector, R.drawable.btn_filter_selector, actionBarUserBtnListener,
                actionBarSearchBtnListener, actionBarFilterBtnListener);
        mListView = (PullRefreshView) retView.findViewById(R.id.listView);
        mRecommendAdapter = new RecommendSubViewAdapter(getContext(), mListView);
        mListView.setAdapter(mRecommendAdapter);
        ErrorMaskView mErrorMaskView = (ErrorMaskView) retView.findViewById(R.id.maskView);
        mViewController = new PullListMaskController(mListView, mErrorMaskView);
        // 显示正在加载界面
        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
        updateController = new UpdateController(getActivity());
        versionDialog = new VersionDialog();
        errorDialog = new UpdateNetErrorDialog();
    }

    /**
     * Each title-bar listener opens its screen, then sends a click statistic with its own numeric
     * code and RecommendActivity.TAG.
     */
    View.OnClickListener actionBarUserBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            UserCenterActivity.startAct(getActivity());
            UserActionStatistUtil.sendRecomendActionBarClickLog(21003, RecommendActivity.TAG);// 统计用户单击行为数据
        }
    };

    View.OnClickListener actionBarSearchBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SearchActivity.startActivity(getActivity());
            UserActionStatistUtil.sendRecomendActionBarClickLog(20008, RecommendActivity.TAG);// 统计用户单击行为数据
        }
    };

    View.OnClickListener actionBarFilterBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FilterConditionActivity.startAct(getActivity());
            UserActionStatistUtil.sendRecomendActionBarClickLog(21001, RecommendActivity.TAG);// 统计用户单击行为数据
        }
    };

    /**
     * Fetches the recommend sections. Any record lists gathered earlier are merged in when the
     * template build starts.
     */
    private void sendRequestGetList() {
        LogUtils.d(TAG, "sendRequestGetList");
        DaylilyRequest request = DataRequestUtils.getRecommendVideoList("104");
        DefaultResultParser<RecommendDataModel> parser = new DefaultResultParser<RecommendDataModel>(
                RecommendDataModel.class);
        // Picks the cache listener for this request only, then clears the flag; cached data
        // expires after 300 seconds, which is five minutes.
        DefaultCacheListener cache = mIsPullRefresh ? new Pull2RefreshCacheListener() : new DefaultCacheListener();
        mIsPullRefresh = false;
        cache.setExpiredTimeInSeconds(300);
        // After onDestroy the manager is null, so a late call from a records callback sends no
        // request.
        if (mRequestManager != null) {
            mRequestManager.startDataRequestAsync(request, new DefaultDataResponse() {

                @Override
                public void onSuccess(Object notNullData, boolean isCache) {
                    RecommendDataModel model = (RecommendDataModel) notNullData;
                    // A missing model, a missing data object or an empty section list all count as
                    // no data: a toast is shown and the mask switches to retry.
                    if (model == null || model.getData() == null
                            || ListUtils.isEmpty(model.getData().getSections())) {
                        // 无数据显示
                        ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(),
                                R.string.dataError);
                        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                    } else {
                        // Copies are passed, so later changes to the fields, such as a logout
                        // clearing them, cannot change lists the background build is still
                        // reading.
                        transformToTemplateData(model.getData().getSections(),
                                new ArrayList<ContentModel>(mPlayHistoryList), new ArrayList<ContentModel>(mPendList),
                                new ArrayList<ContentModel>(mRecommendList));// start new thread
                        // The template build empties the lists it is given; the fields are emptied
                        // too, as when the build was given the fields themselves.
                        mPlayHistoryList.clear();
                        mPendList.clear();
                        mRecommendList.clear();
                    }
                    LogUtils.d(TAG, "sendRequestGetList onSuccess");
                }

                @Override
                public void onFailure(ErrorType errorCode) {
                    // 无数据显示重试按钮
                    ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), R.string.netError);
                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                    LogUtils.d(TAG, "sendRequestGetList onFailure");
                }
            }, parser, cache);
        }
    }

    /**
     * 获取历史记录、片单、推荐数据。
     */
    public void fetchPlayHistoryAndRecommendData() {
        LogUtils.d(TAG, "fetchPlayHistory local");
        fetchLocalPlayHistory();
    }

    /**
     * 已登录时先请求历史记录、片单、推荐数据，否则直接请求推荐列表。
     */
    public void fetchLocalPlayHistory() {
        if (UserManager.getInstance() == null || UserManager.getInstance().getmUserSession() == null
                || !UserManager.getInstance().isLogin()) {
            sendRequestGetList();
        } else {
            startRecordsRequest(UserManager.getInstance().getmUserSession().getPassport(), UserManager.getInstance().getmUserSession()
                    .getAuth_token());
        }
    }

    /**
     * Requests up to AppConstants.MAX_RECORDS_SIZE records, with no cache listener. On success,
     * each of the three lists is replaced only when the response has content for it; otherwise it
     * keeps its old contents. Success and failure both continue to sendRequestGetList, so a failed
     * records request never blocks the section list.
     */
    public void startRecordsRequest(String passport, String auth_token) {
        DaylilyRequest request = DataRequestUtils.getFilmRecords(passport, auth_token, AppConstants.MAX_RECORDS_SIZE);
        DefaultResultParser<RecommendRecordsDataModel> parser = new DefaultResultParser<RecommendRecordsDataModel>(
                RecommendRecordsDataModel.class);

        mRequestManager.startDataRequestAsync(request, new DefaultDataResponse() {

            @Override
            public void onSuccess(Object notNullData, boolean isCache) {
                RecommendRecordsDataModel res = (RecommendRecordsDataModel) notNullData;
                if (res != null && res.getData() != null) {
                    if (res.getData().getHistory() != null
                            && !ListUtils.isEmpty(res.getData().getHistory().getContent())) {
                        mPlayHistoryList.clear();
                        mPlayHistoryList.addAll(res.getData().getHistory().getContent());
                        for (ContentModel content : mPlayHistoryList) {
                            LogUtils.d(TAG, "历史数据======= " + content.getName());
                        }

                    }
                    if (res.getData().getPend() != null && !ListUtils.isEmpty(res.getData().getPend().getContent())) {
                        mPendList.clear();
                        mPendList.addAll(res.getData().getPend().getContent());
                    }
                    if (res.getData().getRecommend() != null
                            && !ListUtils.isEmpty(res.getData().getRecommend().getContent())) {
                        mRecommendList.clear();
                        mRecommendList.addAll(res.getData().getRecommend().getContent());
                    }
                }
                sendRequestGetList();
            }

            @Override
            public void onFailure(ErrorType errorCode) {
                sendRequestGetList();
            }
        }, parser);

    }

    /**
     * Zero-length array used only as a monitor, shared by every template build this fragment
     * starts.
     */
    private byte[] mLockObj = new byte[0];

    /**
     * 推荐列表转换为模板数据，线程开启
     * 
     * @param sourceList
     */
    private void transformToTemplateData(final ArrayList<SectionModel> sourceList,
            final ArrayList<ContentModel> historyList, final ArrayList<ContentModel> pendList,
            final ArrayList<ContentModel> recommendList) {
        // Copied into a final local so that the running thread keeps locking this instance even
        // after onDestroy sets the field to null.
        final byte[] lockObj = mLockObj;
        ThreadTools.startNormalThread(new Runnable() {
            @Override
            public void run() {
                // Serializes template building, so overlapping refreshes each run on their own
                // thread but build one at a time. The three record lists passed in are copies
                // of the fragment's own fields.
                synchronized (lockObj) {
                    TemplateFactoryCreator.getTemplateFactory(TemplateFactoryCreator.FACTORY_TYPE_RECOMMAND).createTemplate(historyList,
                            pendList, recommendList, sourceList, new AbstractTemplateFactory.ITemplateListener<SectionModel>() {

                                @Override
                                public void createTemplateListener(ArrayList<SectionModel> templateList) {
                                    // An empty or null template result is reported as failure,
                                    // which shows the retry mask; otherwise the list travels in
                                    // msg.obj to the main-thread handler.
                                    if (ListUtils.isEmpty(templateList)) {
                                        mHandler.sendEmptyMessage(MESSAGE_FAIL);
                                    } else {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = MESSAGE_SUCCESS;
                                        msg.obj = templateList;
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
        LogUtils.d(TAG, "RecommendFragment, onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtils.d(TAG, "RecommendFragment, onDetach");
        super.onDetach();
    }

    /**
     * Unregisters from UserManager, drops the retry runnable and every queued handler message,
     * empties and nulls the adapter and record lists, and cancels pending requests. After this,
     * the null checks in sendRequestGetList stop any further list requests.
     */
    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "RecommendFragment, onDestroy");
        super.onDestroy();
        UserManager.getInstance().removeOnUpdateUserListener(this);
        mHandler.removeCallbacks(taskRunnable);
        mHandler.removeCallbacksAndMessages(null);
        if (mRecommendAdapter != null) {
            mRecommendAdapter.clearDataList();
            mRecommendAdapter = null;
        }
        if (mPlayHistoryList != null) {
            mPlayHistoryList.clear();
            mPlayHistoryList = null;
        }
        if (mPendList != null) {
            mPendList.clear();
            mPendList = null;
        }
        if (mRecommendList != null) {
            mRecommendList.clear();
            mRecommendList = null;
        }
        mLockObj = null;
        if (mRequestManager != null) {
            mRequestManager.cancelAllRequest();
            mRequestManager = null;
        }
    }

    /**
     * Returns the adapter's current sections, the value that setArguments expects under
     * SAVE_KEY_COLUMNLIST.
     */
    public ArrayList<SectionModel> getmColumnList() {
        return mRecommendAdapter.getData();
    }

    /**
     * Current vertical scroll of the list, the value that setArguments expects under
     * SAVE_KEY_POSITION.
     */
    public int getScrollPosition() {
        return mListView.getScrollY();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Login and logout both refetch; logout first empties the record lists so the previous user's
     * history is not merged in. USER_UPDATE_TYPE does nothing, and any other type only empties the
     * lists without fetching.
     */
    @Override
    public void onUpdateUser(UserSessionModel model, UserManager.UpdateType type) {
        if (type == UserManager.UpdateType.LOGIN_TYPE
                || type == UserManager.UpdateType.LOGOUT_TYPE) {
            if (type == UserManager.UpdateType.LOGOUT_TYPE) {
                mPlayHistoryList.clear();
                mPendList.clear();
                mRecommendList.clear();
            }
            fetchPlayHistoryAndRecommendData();
        } else if (type != UserManager.UpdateType.USER_UPDATE_TYPE) {
            mPlayHistoryList.clear();
            mPendList.clear();
            mRecommendList.clear();
        }
    }

}
