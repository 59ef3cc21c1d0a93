/*
 * Shows the logged-in user's concern records (MyRecordAdapter.RecordType.CONCERN) in a
 * pull-to-refresh list and pages through them by page index. onViewCreated starts an initial load,
 * and refresh, load-more footer and retry clicks post delayed runnables that call getFilmResult
 * with the matching request type. getFilmResult requests the page held in mPageIndex using the
 * session's passport and auth token. The type-tagged DataResponseListener then updates the
 * adapter, the page index and the PullListMaskController state. mPageIndex is the state these two
 * share: requests read it, and only successful responses advance it.
 */
package com.sohu.sohucinema.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.MyRecordsDataModel;
import com.sohu.sohucinema.model.MyRecordsModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.FilmListActivity;
import com.sohu.sohucinema.ui.VideoDetailActivity;
import com.sohu.sohucinema.ui.adapter.MyRecordAdapter;
import com.sohu.sohucinema.ui.widget.ErrorMaskView;
import com.sohu.sohucinema.ui.widget.PullListMaskController;
import com.sohu.sohucinema.ui.widget.PullRefreshView;
import com.sohu.sohucinema.util.ErrorTypeUtil;

import java.lang.ref.WeakReference;

/**
 * 关注记录
 *
 */
public class FilmListConcernFragment extends BaseFragment implements UserManager.OnUpdateUserListener {
    public static final String TAG = FilmListConcernFragment.class.getSimpleName();

    private PullRefreshView pullRefreshListView;
    private MyRecordAdapter myAdapter;
    private PullListMaskController mViewController;

    private RequestManagerEx mRequestManager = new RequestManagerEx();
    private int mPageIndex = 1;// 当前请求结果的页码，默认为1

    private final int PAGE_SIZE = 20; // 每次返回结果的数据量
    /**
     * The page size actually sent; it starts equal to PAGE_SIZE.
     */
    private int mPageSize = PAGE_SIZE;
    private InnerHandler handler = new InnerHandler(FilmListConcernFragment.this);
    /**
     * Delay in milliseconds before a posted request runnable runs.
     */
    private final int DELAYMILLIS = 200;
    public static FilmListConcernFragment getInstance() {
        FilmListConcernFragment fragment = new FilmListConcernFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDetach; while the fragment is registered, logout updates reach
        // onUpdateUser.
        UserManager.getInstance().addOnUpdateUserListener(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        UserManager.getInstance().removeOnUpdateUserListener(this);
    }

    @Override
    public void onDestroyView() {
        // Queued runnables can no longer start requests, and in-flight requests are cancelled
        // before the views they update are destroyed.
        handler.removeCallbacksAndMessages(null);
        mRequestManager.cancelAllRequest();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_film_list, container, false);
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();

        getFilmResult(FilmListActivity.HttpRequestType.GET_INIT_LIST);
    }

    private void initView(View view) {
        pullRefreshListView = (PullRefreshView) view.findViewById(R.id.listView);
        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        mViewController = new PullListMaskController(pullRefreshListView,maskView);
        myAdapter = new MyRecordAdapter(MyRecordAdapter.RecordType.CONCERN,getContext(),pullRefreshListView);
        pullRefreshListView.setAdapter(myAdapter);
    }

    private void initListener() {

        pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one and wrapped by the adapter count before it
                // indexes the adapter data. For example, position 3 opens the third record.
                VideoDetailActivity.startVideoDetailActivity(getActivity(),myAdapter.getDatas().get((position-1) % myAdapter.getCount()));
            }
        });
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // Removing any pending runnable before posting collapses repeated taps within the
                // delay into a single request.
                handler.removeCallbacks(loadMoreTaskRunnable);
                handler.postDelayed(loadMoreTaskRunnable,DELAYMILLIS);
            }
        });
        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.removeCallbacks(refreshTaskRunnable);
                handler.postDelayed(refreshTaskRunnable,DELAYMILLIS);
            }
        });
        mViewController.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the initial load from page 1, behind the loading mask.
                handler.removeCallbacks(initTaskRunnable);
                handler.postDelayed(initTaskRunnable,DELAYMILLIS);
            }
        });
    }
    private Runnable refreshTaskRunnable = new Runnable() {
        @Override
        public void run() {
            getFilmResult(FilmListActivity.HttpRequestType.GET_LIST_REFRESH);
        }
    };

    private Runnable loadMoreTaskRunnable = new Runnable() {
        @Override
        public void run() {
            getFilmResult(FilmListActivity.HttpRequestType.GET_LIST_LOAD_MORE);
        }
    };

    private Runnable initTaskRunnable = new Runnable() {
        @Override
        public void run() {
            getFilmResult(FilmListActivity.HttpRequestType.GET_INIT_LIST);
        }
    };
    /**
     * A load-more sends mPageIndex as it stands, because the last successful response has already
     * advanced it; init and refresh reset it to 1. When no user is logged in, nothing is sent and
     * a login prompt is shown.
     */
    private void getFilmResult(FilmListActivity.HttpRequestType type){
        if(UserManager.getInstance().isLogin()){
            if(type == FilmListActivity.HttpRequestType.GET_INIT_LIST){
                mPageIndex = 1;
                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
            }else if(type == FilmListActivity.HttpRequestType.GET_LIST_REFRESH){
                // A refresh asks for page 1 but keeps the current list on screen until the
                // response replaces it.
                mPageIndex = 1;
            }
            DaylilyRequest request = DataRequestUtils.getFilmListRequest(UserManager.getInstance().getmUserSession().getPassport(),UserManager.getInstance().getmUserSession().getAuth_token(),2,mPageIndex,mPageSize);
            DefaultResultParser parser = new DefaultResultParser(MyRecordsDataModel.class);
            mRequestManager.startDataRequestAsync(request,new DataResponseListener(type),parser);
        }else{
            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK,"当前无关注记录,登录后同步");
        }
    }

    private class DataResponseListener implements IDataResponseListener {
        private FilmListActivity.HttpRequestType curType;
        public DataResponseListener(FilmListActivity.HttpRequestType curType){
            this.curType = curType;
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFailure(ErrorType errorType) {
            ErrorTypeUtil.showErrorInfo(errorType, SohuApplication.getInstance().getApplicationContext());
            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
        }

        @Override
        public void onSuccess(Object result, boolean fromCache) {
            MyRecordsDataModel dataModel = (MyRecordsDataModel)result;
            if(dataModel != null&&dataModel.getData() != null){
                // Applied before the status is checked, to any response that carries data.
                dataModel.getData().addChanneled("1000050005");
            }
            // A null model, or a 200 status without data, counts as a retryable failure for every
            // request type.
            if(dataModel == null || (dataModel.getStatus() == 200 && dataModel.getData() == null)){
                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                return;
            }
            // Only status 200 changes the list and page index; other statuses show the status text,
            // and end the loading state of an initial load or a refresh.
            if(dataModel.getStatus() == 200){
                MyRecordsModel data = dataModel.getData();
                data.modelTransform();
                if(curType == FilmListActivity.HttpRequestType.GET_INIT_LIST){
                    myAdapter.cleadDatas();
                    myAdapter.addDatas(data.getVideos());
                    if(ListUtils.isEmpty(data.getVideos())){
                        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK);
                    }else{
                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    }
                    // Page 1 is now loaded, so the next load-more asks for page 2.
                    mPageIndex = 2;

                }else if(curType == FilmListActivity.HttpRequestType.GET_LIST_REFRESH){
                    // The refresh state is ended before the list is replaced; the view then moves
                    // to blank or has-more.
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                    myAdapter.cleadDatas();
                    myAdapter.addDatas(data.getVideos());
                    if(ListUtils.isEmpty(data.getVideos())){
                        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK);
                    }else{
                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    }

                    mPageIndex = 2;

                }else if(curType == FilmListActivity.HttpRequestType.GET_LIST_LOAD_MORE){
                    myAdapter.addDatas(data.getVideos());
                    // More pages remain only while both limits allow. Example: total 45,
                    // total_page 3, pages of 20. After page 2 the count is 40 < 45 and index 2 <
                    // 3, so has-more. After page 3 the count is 45, so no-more.
                    if(myAdapter.getCount()<data.getTotal()&&mPageIndex < data.getTotal_page()){
                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    }else{
                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    }
                    // The index advances only after a successful load-more, so a failed one asks
                    // for the same page again.
                    mPageIndex++;
                }
            }else{
                if(curType == FilmListActivity.HttpRequestType.GET_INIT_LIST){
                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                }else if(curType == FilmListActivity.HttpRequestType.GET_LIST_REFRESH){
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                }
                // Status 40006 logs the user out through UserManager before the status text is
                // shown, and onUpdateUser handles LOGOUT_TYPE with the login prompt.
                if(dataModel.getStatus() == 40006){
                    UserManager.getInstance().updateSohuUser(null, UserManager.UpdateType.LOGOUT_TYPE);
                }
                ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(),dataModel.getStatusText());
            }
        }
    }

    /**
     * Holds the fragment only through a weak reference and is used only to post and remove the
     * delayed request runnables.
     */
    private static class InnerHandler extends Handler {

        private WeakReference<FilmListConcernFragment> reference = null;

        public InnerHandler(FilmListConcernFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

    }

    @Override
    public String getFragmentTag() {
        return null;
    }

    @Override
    public void onUpdateUser(UserSessionModel userSession, UserManager.UpdateType type) {
        // Other update types are ignored; a logout swaps whatever is shown for the login prompt.
        if(type == UserManager.UpdateType.LOGOUT_TYPE){
            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK,"当前无关注记录,登录后同步");

        }
    }
}
