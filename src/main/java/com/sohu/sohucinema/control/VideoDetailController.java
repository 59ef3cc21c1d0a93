/*
 * Loads everything a video album detail page needs: the album detail (cached for 300 seconds), its
 * commodities through CommoditiesController, and whether the logged-in user follows the album.
 * startGetAllDataHttpRequest clears three completion flags and starts the three loads. Each
 * success sets its flag and calls updateUiByData, which switches the page to normal and notifies
 * VideoDetailListener only after all three flags are set. A failed load shows an empty state,
 * toasts and cancels the other requests on the shared manager, so the page then waits for a retry.
 * Once data is loaded, the getters pick the trailer, the film or the next album; requestFollow
 * changes the follow state and clearData stops all loading.
 */
package com.sohu.sohucinema.control;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.daylily.interfaces.impl.DefaultCacheListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.AlbumModel;
import com.sohu.sohucinema.model.FollowDataModel;
import com.sohu.sohucinema.model.UserHistoryDataModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.model.VideoAlbumResultModel;
import com.sohu.sohucinema.model.VideoDetailDataModel;
import com.sohu.sohucinema.model.VideoDetailModel;
import com.sohu.sohucinema.ui.widget.ViewMaskController;

import java.util.ArrayList;

/**  
 * @Description 网络数据请求控制器
 */
public class VideoDetailController {

	private final String TAG = VideoDetailController.class.getSimpleName();
	public Context mContext;
	public long mSid = 0;
	public long mAlbumId;
	/**
	 * Set, together with the album and the four lists below, only when a detail response carries
	 * data; each list is replaced by the server's list, which may be null, so readers check for
	 * null.
	 */
	public VideoDetailModel mDetailModel;
	public CommoditiesController mCommoditiesController;
	private RequestManagerEx mRequestManager;
	public AlbumModel mAlbumModel;
	public ArrayList<VideoAlbumResultModel> mTrailerDataList;
	public ArrayList<VideoAlbumResultModel> mEpisodesDataList;
	public ArrayList<AlbumModel> mSeriesDataList;
	public ArrayList<AlbumModel> mRecommendDataList;
	/**
	 * These three flags gate updateUiByData and are cleared on each full reload.
	 */
	public boolean isFilmDataRequestBack = false;	//剧情信息数据返回
	public boolean isCommoditiesRequestBack = false;	//商品信息数据返回
	public boolean isFollowRequestBack = false;	//追剧数据返回
	/**
	 * True only when the query reply has a non-null follow object; set false when not logged in or
	 * when the query fails.
	 */
	public boolean isFollow;	//是否追剧
	
	/**
	 * The constructor runs init, so the request manager, lists and commodity listeners exist
	 * before any request starts.
	 */
	public VideoDetailController(Context context, long aid) {
		mContext = context;
		mAlbumId = aid;
		init();
	}
	
	public void init() {
		mRequestManager = new RequestManagerEx();
		mTrailerDataList = new ArrayList<VideoAlbumResultModel>();
		mEpisodesDataList = new ArrayList<VideoAlbumResultModel>();
		mSeriesDataList = new ArrayList<AlbumModel>();
		mRecommendDataList = new ArrayList<AlbumModel>();
		
		mCommoditiesController = new CommoditiesController(mContext, mAlbumId);
		mCommoditiesController.onLoadCommoditiesListener = new CommoditiesController.OnLoadCommoditiesListener() {
			
			@Override
			public void onLoadCommoditiesSuccess() {
				isCommoditiesRequestBack = true;
				updateUiByData();		
			}

			@Override
			public void onLoadCommoditiesFailed() {
				LogUtils.d(TAG,"onLoadCommodities request====onFailure=====");
				// A commodity failure shows the retry state and cancels the other pending
				// requests, so the remaining flags may never become true.
				showViewStatus(ViewMaskController.PagerViewState.EMPTY_RETRY);
				ToastUtils.ToastShort(mContext.getApplicationContext(), R.string.netError);
				mRequestManager.cancelAllDataRequest();
			}
		};
		
		// Refresh results are forwarded unchanged; isPlayable is not passed on.
		mCommoditiesController.onRefreshCommoditiesListener = new CommoditiesController.OnRefreshCommoditiesListener() {
			
			@Override
			public void onRefreshSuccess(boolean isPlayable) {
				if(mVideoDetailListener!=null){
					mVideoDetailListener.onRefreshCommoditiesSuccess();
				}
			}
			
			@Override
			public void onRefreshFailed() {
				if(mVideoDetailListener!=null){
					mVideoDetailListener.onRefreshCommoditiesFailed();
				}
			}
		};
	}
	
	public void startGetAllDataHttpRequest(){
		showViewStatus(ViewMaskController.PagerViewState.EMPTY_LOADING);
		// Clearing the flags before starting the loads keeps flags from a previous load from
		// releasing the UI early.
		isFilmDataRequestBack = false;
		isCommoditiesRequestBack = false;
		isFollowRequestBack = false;
		startDetailHttpRequest();  //视频详情数据请求
		if(mCommoditiesController != null){
			mCommoditiesController.loadCommoditiesHttpRequest(mAlbumId); //商品数据请求
		}
		// When no user is logged in, this completes at once without a network call.
		startQueryFollowHttpRequest();  //追剧请求
	}

	/**  
	 * @Description 获取相关剧集信息的网络请求(详情数据)
	 */
	public void startDetailHttpRequest() {
		LogUtils.d(TAG,"startDetailHttpRequest");
		DaylilyRequest request = DataRequestUtils.getDetailRequest(mAlbumId);
		DefaultCacheListener cache = new DefaultCacheListener();  //解析缓存类
		// Cached detail data expires after 300 seconds, that is five minutes.
		cache.setExpiredTimeInSeconds(300);
		DefaultResultParser parser = new DefaultResultParser(VideoDetailDataModel.class);  //数据解析类
		
		mRequestManager.startDataRequestAsync(request, new IDataResponseListener() {
			
			@Override
			public void onSuccess(Object notNullData, boolean fromCache) {
				VideoDetailDataModel response = (VideoDetailDataModel) notNullData;
				if (response != null && response.getData() != null) {
					mDetailModel = response.getData();
					mAlbumModel = mDetailModel.getAlbum();
					mTrailerDataList = mDetailModel.getTrailer_video();
					if (mEpisodesDataList != null) {
						mEpisodesDataList.clear();
					}
					mEpisodesDataList = mDetailModel.getVideo();
					mSeriesDataList = mDetailModel.getSeries();
					mRecommendDataList = mDetailModel.getRecommend();
					
					LogUtils.d(TAG,"startDetailHttpRequest end");
					isFilmDataRequestBack = true;
					updateUiByData();
						
				} else {
					// A reply without data shows the blank state rather than the retry state used
					// for network failures.
					showViewStatus(ViewMaskController.PagerViewState.EMPTY_BLANK);
					mRequestManager.cancelAllDataRequest();
					ToastUtils.ToastShort(mContext.getApplicationContext(), R.string.netError);
				}
				LogUtils.d(TAG,"startDetailHttpRequest request ==onSuccess=====");
			}
			
			@Override
			public void onFailure(ErrorType errorType) {
				LogUtils.d(TAG,"startDetailHttpRequest request====onFailure=====");
				mRequestManager.cancelAllDataRequest();
				showViewStatus(ViewMaskController.PagerViewState.EMPTY_RETRY);
				ToastUtils.ToastShort(mContext.getApplicationContext(), R.string.netError);
			}
			
			@Override
			public void onCancelled() {}
		}, parser, cache);
	}
	
	/**
	 * @Description 获取追剧信息
	 */
	public void startQueryFollowHttpRequest(){
		UserSessionModel userSessionModel = UserManager.getInstance().getmUserSession();
		// The query needs a session with a non-blank auth token; otherwise the user counts as not
		// following and the flag is set straight away.
		if(userSessionModel!=null && StringUtils.isNotBlank(userSessionModel.getAuth_token())){
			
			String passport = userSessionModel.getPassport();
			String auth_token = userSessionModel.getAuth_token();
			DaylilyRequest req = DataRequestUtils.getQueryWatchAlbRequest(mAlbumId, passport, auth_token);
			DefaultResultParser parser = new DefaultResultParser(UserHistoryDataModel.class);
			mRequestManager.startDataRequestAsync(req, new IDataResponseListener() {
				
				@Override
				public void onSuccess(Object notNullData, boolean fromCache) {
					
					UserHistoryDataModel userHistoryDataModel = (UserHistoryDataModel) notNullData;
					if (userHistoryDataModel != null && userHistoryDataModel.getData() != null) {
						// If the reply has no data, isFollow keeps its previous value, but the
						// flag is still set so the page can finish loading.
						isFollow = (userHistoryDataModel.getData().getFollow() != null);
					} 
					isFollowRequestBack = true;
					updateUiByData();
				}
				
				@Override
				public void onFailure(ErrorType errorType) {
					isFollow = false;  //请求失败默认关注是否为false;
					mRequestManager.cancelAllDataRequest();
					showViewStatus(ViewMaskController.PagerViewState.EMPTY_RETRY);
					ToastUtils.ToastShort(mContext.getApplicationContext(), R.string.netError);
				}
				
				@Override
				public void onCancelled() {}
			}, parser);
		}else{
			isFollow = false;  //未登录默认关注是否为false;
			isFollowRequestBack = true;
			updateUiByData();
		}
		
	}
	
	public void updateUiByData(){
		// Example: detail and follow done but commodities still pending means nothing happens
		// until the commodity success calls this again.
		if(isFilmDataRequestBack && isCommoditiesRequestBack && isFollowRequestBack){
			LogUtils.d(TAG,"updateUiByData");
			showViewStatus(ViewMaskController.PagerViewState.PAGER_NORMAL);
			if(mVideoDetailListener!=null){
				mVideoDetailListener.updateUIByData();
			}
		}
	}
	
	/** 
	 * @Description 设置追剧接口
	 * @param type
	 */
	public void requestFollow(int type){
		LogUtils.d(TAG,"requestFollow");
		UserSessionModel userSessionModel = UserManager.getInstance().getmUserSession();
		// Unlike the follow query, this needs only a non-blank passport; type is passed to the
		// request unchanged and nothing happens without a session.
		if (userSessionModel != null && StringUtils.isNotBlank(userSessionModel.getPassport())) {
			String passport = userSessionModel.getPassport();
			String auth_token = userSessionModel.getAuth_token();
			DaylilyRequest request = DataRequestUtils.getWatchAlbRequest(mAlbumId, passport, 
					auth_token, type);
			DefaultResultParser parser = new DefaultResultParser(FollowDataModel.class);
			mRequestManager.startDataRequestAsync(request, new IDataResponseListener() {
				
				@Override
				public void onSuccess(Object notNullData, boolean fromCache) {
					FollowDataModel followDataModel = (FollowDataModel) notNullData;
					// Only an inner status of 0 notifies the listener; any other status or null
					// data is ignored without a message.
					if (followDataModel != null && followDataModel.getData() != null 
							&& followDataModel.getData().getStatus() == 0) {
						LogUtils.d(TAG,"requestFollow");
						if(mVideoDetailListener!=null){
							mVideoDetailListener.onFollowChanged();
						}
					}
				}
				
				@Override
				public void onFailure(ErrorType errorType) {
					ToastUtils.ToastShort(mContext, R.string.netError);
				}
				
				@Override
				public void onCancelled() {}
			}, parser);
		}
	}

	/**
	 * @Description 返回预告片
	 * @return VideoAlbumResultModel
	 */
	public VideoAlbumResultModel getTrailer() {
		// The first trailer is used; null when the list is null or empty.
		if(mTrailerDataList != null && mTrailerDataList.size() > 0) {
			return mTrailerDataList.get(0);
		} else {
			return null;
		}
	} 
	
	/**
	 * @Description 返回正片
	 * @return VideoAlbumResultModel
	 */
	public VideoAlbumResultModel getFilm() {
		if(mEpisodesDataList != null && mEpisodesDataList.size() > 0) {
			return mEpisodesDataList.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * 返回下一部推荐的剧集信息
	 * @return
	 */
	public AlbumModel getNextAlbumModel() {
		// Series albums take priority over recommendations: with an empty series list and
		// recommendations [A, B], A is returned; null when both are null or empty.
		if (mSeriesDataList != null && mSeriesDataList.size() > 0) {
			return mSeriesDataList.get(0);
		} else if (mRecommendDataList != null && mRecommendDataList.size() > 0) {
			return mRecommendDataList.get(0);
		}
		return null;
	}
	
	public void showViewStatus(ViewMaskController.PagerViewState viewState){
		if(mVideoDetailListener!=null){
			mVideoDetailListener.showViewStatus(viewState);
		}
	}
	
	/**
	 * May be null; every call into it checks first.
	 */
	public VideoDetailListener mVideoDetailListener;
	public interface VideoDetailListener{
		public void updateUIByData();
		public void showViewStatus(ViewMaskController.PagerViewState viewState);
		public void onRefreshCommoditiesSuccess();
		public void onRefreshCommoditiesFailed();
		public void onFollowChanged();
	}
	
	
	public void setVideoDetailListener(VideoDetailListener videoDetailListener){
		mVideoDetailListener = videoDetailListener;
	}
	
	/**
	 * The request manager is kept, so startGetAllDataHttpRequest can still run after this.
	 */
	public void clearData(){
		if( mRequestManager != null){
			mRequestManager.cancelAllDataRequest();
		}
		if(mCommoditiesController!=null){
			mCommoditiesController.clearData();
		}
	}
}
