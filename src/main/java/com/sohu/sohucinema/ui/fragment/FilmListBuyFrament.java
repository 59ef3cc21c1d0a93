/*
 * Shows the logged-in user's purchase records in a pull-to-refresh list and pages through them
 * with a cursor taken from the last loaded record. onViewCreated starts an initial load. Refresh,
 * load-more footer and retry clicks each post a runnable to the handler after a short delay, and
 * every one of these paths ends in startGetBuyListTask. That method builds a request from the
 * current user session and gives the shared RequestManagerEx a DataResponseListener tagged with
 * the request type; the listener then fills or clears the adapter and moves the
 * PullListMaskController between loading, empty, retry and list states. The fragment also listens
 * to UserManager, so a logout replaces the list with a login prompt.
 */
package com.sohu.sohucinema.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.sohu.sohucinema.model.MyBuyListModel;
import com.sohu.sohucinema.model.MyBuyListDataModel;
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
 *购买记录fragment
 *
 */
public class FilmListBuyFrament extends BaseFragment implements UserManager.OnUpdateUserListener {

    public static final String TAG = FilmListBuyFrament.class.getSimpleName();

    private PullRefreshView pullRefreshListView;
    private MyRecordAdapter myAdapter;
    /**
     * Delay in milliseconds before a posted refresh, load-more or retry runnable runs.
     */
    private final int DELAYMILLIS = 200;
    private PullListMaskController mViewController;
    /**
     * Every request this fragment starts goes through this manager, so onDestroyView can cancel
     * them all in one call.
     */
    private RequestManagerEx mRequestManager = new RequestManagerEx();
    private InnerHandler handler = new InnerHandler(FilmListBuyFrament.this);

    /**
     * Cursor sent with each request. 0 asks for the first page, and a load-more sets it to the
     * album id of the last record in the adapter; responses never update it.
     */
    private long mCursor = 0;
    /**
     * Number of records requested per page, sent unchanged on every request.
     */
    private int mPageSize = 20;

    public static FilmListBuyFrament getInstance() {
        FilmListBuyFrament fragment = new FilmListBuyFrament();
        return fragment;
    }

    public static FilmListBuyFrament getInstance(Bundle args) {
        FilmListBuyFrament fragment = new FilmListBuyFrament();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDetach, so logout updates reach onUpdateUser while the
        // fragment is attached.
        UserManager.getInstance().addOnUpdateUserListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        UserManager.getInstance().removeOnUpdateUserListener(this);
    }

    @Override
    public void onDestroyView() {
        // Queued runnables are dropped and in-flight requests cancelled before the views they
        // update go away.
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

        // Each time the view is created, the list starts over with an initial load behind the
        // loading mask.
        startGetBuyListTask(FilmListActivity.HttpRequestType.GET_INIT_LIST);
    }

    private void initView(View view) {
        pullRefreshListView = (PullRefreshView) view.findViewById(R.id.listView);
        ErrorMaskView maskView = (ErrorMaskView) view.findViewById(R.id.maskView);
        // From here on, every switch between the pull list and the error mask goes through this
        // controller.
        mViewController = new PullListMaskController(pullRefreshListView,maskView);
        myAdapter = new MyRecordAdapter(MyRecordAdapter.RecordType.BUY,getContext(),pullRefreshListView);
        pullRefreshListView.setAdapter(myAdapter);
    }

    private void initListener() {
        pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one and wrapped by the adapter count before
                // it indexes the adapter data, so position 1 opens the first record.
                VideoDetailActivity.startVideoDetailActivity(getActivity(),myAdapter.getDatas().get((position-1) % myAdapter.getCount()));
            }
        });
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // Removing the pending runnable before posting collapses repeated taps within the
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
                // Retry reruns the initial load, which resets the cursor and shows the loading
                // mask again.
                handler.removeCallbacks(initTaskRunnable);
                handler.postDelayed(initTaskRunnable,DELAYMILLIS);
            }
        });
    }

    private Runnable refreshTaskRunnable = new Runnable() {
        @Override
        public void run() {
            startGetBuyListTask(FilmListActivity.HttpRequestType.GET_LIST_REFRESH);
        }
    };

    private Runnable loadMoreTaskRunnable = new Runnable() {
        @Override
        public void run() {
            startGetBuyListTask(FilmListActivity.HttpRequestType.GET_LIST_LOAD_MORE);
        }
    };

    private Runnable initTaskRunnable = new Runnable() {
        @Override
        public void run() {
            startGetBuyListTask(FilmListActivity.HttpRequestType.GET_INIT_LIST);
        }
    };

    /**
     * Sets the cursor for the given request type, then starts an asynchronous request with the
     * session's passport and auth token. When no user is logged in, nothing is sent and the login
     * prompt is shown instead.
     */
    private void startGetBuyListTask(FilmListActivity.HttpRequestType curType){
        if(UserManager.getInstance().isLogin()){
            if (curType == FilmListActivity.HttpRequestType.GET_INIT_LIST){
                mCursor = 0;
                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);

            }else  if (curType == FilmListActivity.HttpRequestType.GET_LIST_LOAD_MORE){
                // With an empty adapter the cursor keeps its previous value. Example: if the last
                // shown record has album id 9001, the next page is requested with cursor 9001.
                if(!ListUtils.isEmpty(myAdapter.getDatas())){
                    mCursor = myAdapter.getDatas().get(myAdapter.getDatas().size()-1).getAlbum_id();
                }

            }else  if (curType == FilmListActivity.HttpRequestType.GET_LIST_REFRESH){
                // A refresh starts again from the first page, but the current list and mask stay
                // visible until the response arrives.
                mCursor = 0;
            }
            DaylilyRequest request = DataRequestUtils.getFilmBuyRequest(UserManager.getInstance().getmUserSession().getPassport(), UserManager.getInstance().getmUserSession().getAuth_token(), mCursor, mPageSize);
            // The parser turns the response into a MyBuyListDataModel, which onSuccess casts back.
            DefaultResultParser parser = new DefaultResultParser(MyBuyListDataModel.class);
            mRequestManager.startDataRequestAsync(request,new DataResponseListener(curType),parser);
        }else {
            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK,"当前无购买记录,登录后同步");

        }
    }

    /**
     * Keeps the type of the request it answers, because an initial load, a refresh and a load-more
     * each handle the same response differently.
     */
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
            // Shown for every request type, including a failed refresh or load-more.
            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
        }

        @Override
        public void onSuccess(Object result, boolean fromCache) {

            MyBuyListDataModel dataModel = (MyBuyListDataModel) result;
            if(dataModel != null&&dataModel.getData() != null){
                // Applied before the status is checked, to any response that carries data.
                dataModel.getData().addChanneled();
            }
            // A missing model, or a 200 status with no data, is treated as a failure that can be
            // retried.
            if (dataModel == null || (dataModel.getStatus() == 200 && dataModel.getData() == null)){
                mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                return;
            }
            // Only status 200 fills the list. Any other status shows the server's status text; an
            // initial load then shows the retry mask and a refresh closes its header.
            if (dataModel.getStatus() == 200){
                MyBuyListModel data = dataModel.getData();
                // The data is converted before its content reaches the adapter.
                data.modelTransform();
                if (curType == FilmListActivity.HttpRequestType.GET_INIT_LIST){
                    // An initial load replaces the whole list, and an empty result shows the blank
                    // state instead of the list.
                    myAdapter.cleadDatas();
                    myAdapter.addDatas(data.getContent());
                    if(ListUtils.isEmpty(data.getContent())){
                        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK);
                    }else{
                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    }

                }else if (curType == FilmListActivity.HttpRequestType.GET_LIST_REFRESH){
                    myAdapter.cleadDatas();
                    myAdapter.addDatas(data.getContent());
                    // Ends the pull-to-refresh state first; it is then replaced by blank or
                    // has-more according to the new content.
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                    if(ListUtils.isEmpty(data.getContent())){
                        mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK);
                    }else{
                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    }

                }else if (curType == FilmListActivity.HttpRequestType.GET_LIST_LOAD_MORE){
                    // New records are appended after the existing ones. An empty page is the only
                    // end signal, so the footer stays in has-more after any non-empty page, even a
                    // short one.
                    myAdapter.addDatas(data.getContent());
                    if(ListUtils.isEmpty(data.getContent())){
                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    }else{
                        mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                    }
                }
            }else{
                if (curType == FilmListActivity.HttpRequestType.GET_INIT_LIST){
                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                }else if (curType == FilmListActivity.HttpRequestType.GET_LIST_REFRESH){
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                }
                ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(),dataModel.getStatusText());
                // Status 40006 logs the user out through UserManager, and onUpdateUser handles
                // that update type by showing the login prompt.
                if(dataModel.getStatus() == 40006){
                    UserManager.getInstance().updateSohuUser(null, UserManager.UpdateType.LOGOUT_TYPE);
                }
            }
        }
    }

    /**
     * Runnables posted with postDelayed run through their Message callback and do not reach
     * handleMessage, which only returns early once the weakly held fragment is gone.
     */
    private static class InnerHandler extends Handler {

        private WeakReference<FilmListBuyFrament> reference = null;

        public InnerHandler(FilmListBuyFrament fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null) {
                return;
            }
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
            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_BLANK,"当前无购买记录,登录后同步");

        }
    }
}
