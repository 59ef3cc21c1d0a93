/*
 * Shows the logged-in user's film play history as a paged pull-to-refresh list and mirrors each
 * fetched entry into the local play-history provider. onViewCreated loads the first page; refresh,
 * load-more and retry gestures are debounced through the handler, and each one calls getFilmResult
 * with its request type. DataResponseListener keeps that type, so a response either replaces or
 * appends rows and moves mPageIndex to match. onResume re-reads the local record of the last
 * clicked row so the list shows any new playback position, and a logout reported by UserManager
 * swaps the list for a blank prompt.
 */
package com.sohu.sohucinema.ui.fragment;

import static com.sohu.sohucinema.ui.FilmListActivity.HttpRequestType.GET_INIT_LIST;
import static com.sohu.sohucinema.ui.FilmListActivity.HttpRequestType.GET_LIST_LOAD_MORE;
import static com.sohu.sohucinema.ui.FilmListActivity.HttpRequestType.GET_LIST_REFRESH;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.sohu.sohucinema.control.user.UserManager.UpdateType;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.MyRecordsDataModel;
import com.sohu.sohucinema.model.MyRecordsModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.provider.VideoSystemProviderHelper;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.FilmListActivity.HttpRequestType;
import com.sohu.sohucinema.ui.adapter.MyRecordAdapter;
import com.sohu.sohucinema.ui.widget.ErrorMaskView;
import com.sohu.sohucinema.ui.widget.PullListMaskController;
import com.sohu.sohucinema.ui.widget.PullListMaskController.ListViewState;
import com.sohu.sohucinema.ui.widget.PullRefreshView;
import com.sohu.sohucinema.ui.widget.PullRefreshView.OnClickFootViewListener;
import com.sohu.sohucinema.util.ErrorTypeUtil;

import java.lang.ref.WeakReference;

public class FilmListHistoryFragment extends BaseFragment implements UserManager.OnUpdateUserListener{
	
	public static final String TAG = FilmListHistoryFragment.class.getSimpleName();
	
	/**
	 * Owned by this fragment; onDestroyView cancels every request it started.
	 */
	private RequestManagerEx mRequestManager = new RequestManagerEx();
	
	/**
	 * Page number of the next request: reset to 1 for init and refresh, set to 2 after a first
	 * page succeeds, and incremented after each load-more success.
	 */
	private int mPageIndex = 1;
	
	private int mPageSize = 20;
	
	/**
	 * Only used to post delayed runnables; it defines no handleMessage, so the weak reference is
	 * never read.
	 */
	private InnerHandler handler = new InnerHandler(this);
	
	/**
	 * Debounce window: each gesture removes its pending runnable before posting it again, so taps
	 * within 200 ms lead to one request.
	 */
	private final int DELAYMILLIS = 200;
	
	private MyRecordAdapter myAdapter;
	
	private PullRefreshView pullRefreshListView;
	
	private PullListMaskController mViewController;
	
	private VideoSystemProviderHelper helper;
	
	/**
	 * Index of the last clicked row, or -1 if none; onResume uses it to check that row for a
	 * changed playback position.
	 */
	private int curPosition = -1;
	
	public FilmListHistoryFragment() {
	}

	public static FilmListHistoryFragment getInstance(){
		FilmListHistoryFragment fragment = new FilmListHistoryFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Registered here and removed in onDetach, so logout notices arrive for the fragment's
        // whole attached life.
        UserManager.getInstance().addOnUpdateUserListener(this);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		UserManager.getInstance().removeOnUpdateUserListener(this);
	}
	
	@Override
	public void onDestroyView() {
		// Dropping pending runnables and in-flight requests keeps late callbacks from touching the
		// mask controller and adapter of a destroyed view.
		handler.removeCallbacksAndMessages(null);
		mRequestManager.cancelAllRequest();
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_film_list, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
        initListener();
        getFilmResult(GET_INIT_LIST);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(curPosition != -1 && UserManager.getInstance().isLogin()){
			// Looks up the local record by aid, vid and passport, which is the key used when
			// onSuccess inserts fetched items. The row is updated only when the stored position
			// differs, and any exception leaves the row unchanged.
			try{
				// 检测播放历史的变化
				ContentModel oldModel = myAdapter.getDatas().get(curPosition);
				ContentModel model = helper.getPlayModelByCondition(getContext(), oldModel.getAid(), oldModel.getVid(),
						UserManager.getInstance().getmUserSession().getPassport());
				if(model != null){ 
					if(myAdapter.getDatas().get(curPosition).getEpisode_time_position() != model.getEpisode_time_position()){
						myAdapter.onHistoryChanged(curPosition,model.getEpisode_time_position());
					}
				}
			}catch(Exception e){}
		}
	}
	
	private void initView(View view) {
		pullRefreshListView = (PullRefreshView) view.findViewById(R.id.listView);

		ErrorMaskView maskErrorView = (ErrorMaskView) view.findViewById(R.id.maskView);
        mViewController = new PullListMaskController(pullRefreshListView, maskErrorView);
        
        myAdapter = new MyRecordAdapter(MyRecordAdapter.RecordType.HISTORY, getContext(), pullRefreshListView);
        myAdapter.setOnRowClickListener(new MyRecordAdapter.OnRowClickListener() {
            @Override
            public void onRowClick(int position) {
                curPosition = position;
            }
        });
        pullRefreshListView.setAdapter(myAdapter);
        
        helper = new VideoSystemProviderHelper();
    }
	
	private void initListener() {
		mViewController.setOnLoadMoreListener(new OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // Same remove-then-post debounce as the refresh and retry listeners below.
                handler.removeCallbacks(loadMoreTaskRunnable);
                handler.postDelayed(loadMoreTaskRunnable, DELAYMILLIS);
            }
        });

        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.removeCallbacks(refreshTaskRunnable);
                handler.postDelayed(refreshTaskRunnable, DELAYMILLIS);
            }
        });
        
        mViewController.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                handler.removeCallbacks(initTaskRunnable);
                handler.postDelayed(initTaskRunnable, DELAYMILLIS);
			}
		});

	}

	private Runnable refreshTaskRunnable = new Runnable() {
        @Override
        public void run() {
            getFilmResult(GET_LIST_REFRESH);
        }
	};
	
    private Runnable loadMoreTaskRunnable = new Runnable() {
        @Override
        public void run() {
            getFilmResult(GET_LIST_LOAD_MORE);
        }
    };
    
    private Runnable initTaskRunnable = new Runnable() {
		@Override
		public void run() {
            getFilmResult(GET_INIT_LIST);
		}
	};
    
	private static class InnerHandler extends Handler {
		
		private WeakReference<FilmListHistoryFragment> reference;

		public InnerHandler(FilmListHistoryFragment fragment) {
			reference = new WeakReference<FilmListHistoryFragment>(fragment);
		}
	}
	
	/**
	 * Logged-out users get no request, only the blank prompt mask. For logged-in users, init
	 * resets to page 1 and shows the loading mask, refresh resets to page 1 and keeps the current
	 * list visible, and load-more requests the page in mPageIndex.
	 */
	private void getFilmResult(HttpRequestType type) {
		if(UserManager.getInstance().isLogin()){
			if(type == GET_INIT_LIST){
			mPageIndex = 1;
			mViewController.showViewStatus(ListViewState.EMPTY_LOADING);
			}else if(type == GET_LIST_REFRESH) {
					mPageIndex = 1;
			}
			// Sends passport, auth token, the literal 1, the page index and a page size of 20; the
			// response is parsed into MyRecordsDataModel.
			DaylilyRequest request = DataRequestUtils.getFilmListRequest(UserManager.getInstance().getmUserSession().getPassport(),
					UserManager.getInstance().getmUserSession().getAuth_token(), 1, mPageIndex, mPageSize);
			DefaultResultParser parser = new DefaultResultParser(MyRecordsDataModel.class);
			mRequestManager.startDataRequestAsync(request, new DataResponseListener(type), parser);
		}else{
			mViewController.showViewStatus(ListViewState.EMPTY_BLANK, "当前无播放记录,登录后同步");
		}
	}
	
	/**
	 * Each request gets its own listener that carries its request type, so overlapping responses
	 * are still handled by the kind of request that started them.
	 */
	private class DataResponseListener implements IDataResponseListener{

		private HttpRequestType curType;
		
		public DataResponseListener(HttpRequestType curType){
			this.curType = curType;
		}
		
		@Override
		public void onCancelled() {
			// nothing
		}

		@Override
		public void onFailure(ErrorType error) {
			ErrorTypeUtil.showErrorInfo(error, SohuApplication.getInstance().getApplicationContext());
			// Shows the retry mask for every request type, including load-more.
			mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
		}

		@Override
		public void onSuccess(Object result, boolean isCache) {
			MyRecordsDataModel dataModel = (MyRecordsDataModel) result;
			if(dataModel != null && dataModel.getData() != null){
				// Adds a fixed channel value to the data before any status check.
				dataModel.getData().addChanneled("1000050001");
			}
			// A missing model, or a 200 status with no data, counts as a failed load.
			if(dataModel == null || (dataModel.getStatus() == 200 && dataModel.getData() == null)){
				mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
				return;
			}
			if(dataModel.getStatus() == 200){
				MyRecordsModel mData = dataModel.getData();
				// Called before getVideos is read, so the loop and the adapter see the converted
				// list.
				mData.modelTransform();
				if(UserManager.getInstance().isLogin()){
					// Stamps each video with the current passport and stores it locally, which
					// gives onResume's lookup something to find.
					for(int k = 0; k < mData.getVideos().size(); k++){
						ContentModel singleData = mData.getVideos().get(k);
						singleData.setPassport(UserManager.getInstance().getmUserSession().getPassport());
						helper.insertPlayHistoryItem(SohuApplication.getInstance().getApplicationContext(),singleData);
					}
				} 
				// Init replaces the rows and sets the next page to 2. Example: page 1 loads,
				// mPageIndex becomes 2, so the first load-more asks for page 2.
				if(curType == GET_INIT_LIST){
					myAdapter.cleadDatas();
					myAdapter.addDatas(mData.getVideos());
					
					if(ListUtils.isEmpty(mData.getVideos())){
                        mViewController.showViewStatus(ListViewState.EMPTY_BLANK);
					}else{
                        mViewController.showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);
					}
					
					mPageIndex = 2;
				} else if(curType == GET_LIST_REFRESH) {
					myAdapter.cleadDatas();
					myAdapter.addDatas(mData.getVideos());
					
                    // Ends the pull animation first, then sets the empty or has-more state from
                    // the new rows.
                    mViewController.showViewStatus(ListViewState.LIST_REFRESH_COMPLETE);

					if(ListUtils.isEmpty(mData.getVideos())){
                        mViewController.showViewStatus(ListViewState.EMPTY_BLANK);
					}else{
                        mViewController.showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);
					}
					
					mPageIndex = 2;
				}else if(curType == GET_LIST_LOAD_MORE){
					// Appends the page; an empty page shows no-more, yet mPageIndex still
					// advances.
					myAdapter.addDatas(mData.getVideos());
					
					if(ListUtils.isEmpty(mData.getVideos())){
                        mViewController.showViewStatus(ListViewState.LIST_NO_MORE);
					}else{
                        mViewController.showViewStatus(ListViewState.LIST_NORMAL_HAS_MORE);
					}
					mPageIndex++;
				}

			} else {
				// A non-200 status leaves the rows untouched; load-more gets no mask change, and
				// every non-200 status ends with a toast of the server's status text.
				if(curType == GET_INIT_LIST){
					mViewController.showViewStatus(ListViewState.EMPTY_RETRY);
				}else if(curType == GET_LIST_REFRESH){
					mViewController.showViewStatus(ListViewState.LIST_REFRESH_COMPLETE);
				}
				// 登出
				if(dataModel.getStatus() == 40006){
					// Status 40006 logs the user out through UserManager.
					UserManager.getInstance().updateSohuUser(null, UpdateType.LOGOUT_TYPE);
				}
				ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), dataModel.getStatusText());
			}
		}
	}

	@Override
	public String getFragmentTag() {
		return null;
	}

	@Override
	public void onUpdateUser(UserSessionModel userSession, UpdateType type) {
		// Other update types do not reload the list.
		if(type == UpdateType.LOGOUT_TYPE){
			mViewController.showViewStatus(ListViewState.EMPTY_BLANK,"当前无播放记录,登录后同步");
		}
	}
	
}
