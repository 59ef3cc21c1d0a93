/*
 * Shows a loading bar at startup while an async request fetches a loading-image config, then
 * either hands over to NavigateAdvertFragment to show a locally stored image or goes straight to
 * RecommendActivity. Two timelines race: InnerHandler advances the bar by a quarter every 300 ms,
 * and the HTTP callback arrives whenever it does. Whichever path starts first sets its
 * AtomicBoolean flag, and the other path checks that flag before posting. The request path posts
 * disappearRunnable after 1200 ms and the forced path after 500 ms. onDestroy cancels queued work
 * and clears both flags.
 */
package com.sohu.sohucinema.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.impl.DefaultCacheListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.http.DefaultDataResponse;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.model.EditorLoadingImageDataModel;
import com.sohu.sohucinema.model.EditorLoadingImageModel;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.RecommendActivity;
import com.sohu.sohucinema.ui.SplashActivity;
import com.sohu.sohucinema.ui.presenter.NavigateEditorPresenter;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class NavigateEditorFragment extends BaseFragment{

	public static final String TAG = NavigateEditorFragment.class.getSimpleName();

	public static final int MESSAGE_UPDATE_LOADING_PROGRESS = 0x3e9;

	private static final int MAX_PROGRESS = 100;//最大进度
	private static final int UPDATE_PROGRESS_TIME = 300;//每次更新进度条的时间间隔300ms
	private static final int DELAYMILLIS = 1200;//延迟跳转的时间
	private static final int FORCESWITCHTIME_OUT = 500;//强制跳转的逻辑500ms

	private RequestManagerEx mRequestManager = new RequestManagerEx();
	private EditorLoadingImageModel mEditStartInnerModel;
	private NavigateEditorPresenter mPresenter;
	private int mScreenHeight;
	private int mScreenWidth;

	//用以标记已经进入强制跳转逻辑阶段
	private AtomicBoolean mForceSwitchFinshed = new AtomicBoolean();
	//用以标记已经进入http跳转广告逻辑阶段
	private AtomicBoolean mRequestFinshed = new AtomicBoolean();

	private ProgressBar mLoadingProgressBar;
	private InnerHandler mHandler = new InnerHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		return inflater.inflate(R.layout.fragment_navigate_editor, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initListener();
		sendHttpRequest();
		// The request is sent before the presenter and screen size are set here; both are read
		// only later, inside disappearRunnable, after a posted delay.
		initParms();
	}

	private void initView(View view){
		mLoadingProgressBar = (ProgressBar)view.findViewById(R.id.loading_progressbar);
	}

	private void initListener(){

	}

	private void initParms(){
		mLoadingProgressBar.setMax(MAX_PROGRESS);
		mLoadingProgressBar.setProgress(0);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		//获取屏幕信息
		WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(mDisplayMetrics);
		// Normalises to portrait so height is the larger side; landscape metrics of 1920x1080 give
		// mScreenHeight 1920 and mScreenWidth 1080.
		if(mDisplayMetrics.heightPixels>mDisplayMetrics.widthPixels){
			mScreenHeight = mDisplayMetrics.heightPixels;
			mScreenWidth = mDisplayMetrics.widthPixels;
		}else{
			mScreenHeight = mDisplayMetrics.widthPixels;
			mScreenWidth = mDisplayMetrics.heightPixels;
		}
		mPresenter = new NavigateEditorPresenter(this);
		// The first tick is sent with no delay, so the bar reads 25 at once, then 50, 75 and 100
		// at 300, 600 and 900 ms.
		mHandler.sendEmptyMessage(MESSAGE_UPDATE_LOADING_PROGRESS);
	}


	private void sendHttpRequest(){
		sendEditorHttpRequest();
	}

	private void sendEditorHttpRequest(){
		final DaylilyRequest request = DataRequestUtils.getLoadingImageRequestParam("");
		DefaultResultParser parser = new DefaultResultParser(EditorLoadingImageDataModel.class);
		DefaultCacheListener mListener =  new DefaultCacheListener();
		// The cache listener treats a cached response as expired after 300 seconds.
		mListener.setExpiredTimeInSeconds(300);
		mRequestManager.startDataRequestAsync(request, new DefaultDataResponse() {
			
			@Override
			public void onSuccess(Object notNullData, boolean isCache) {
				EditorLoadingImageDataModel response = (EditorLoadingImageDataModel) notNullData;
				// A config counts only when it carries a non-empty image; otherwise the stored
				// editor config is reset and the previously downloaded image is deleted.
				if(response!=null&&response.getData()!=null&&!TextUtils.isEmpty(response.getData().getImage())){
					mEditStartInnerModel = response.getData();
				}else if(getActivity()!=null&&!getActivity().isFinishing()){
					NavigateEditorPresenter.resetEditorConfigData(getActivity());
					//将上一次缓存的图片给删除掉
					NavigateEditorPresenter.deleteLastDownloadImage(getActivity()); 
				}
				// Success with any data and failure both reach the same decision step, so
				// navigation still happens when the request fails.
				computeEditorConfigInfo();
			}
			
			@Override
			public void onFailure(ErrorType errorCode) {
				computeEditorConfigInfo();
			}
		}, parser, mListener);
	}

	private void computeEditorConfigInfo(){
		//1,首先判断 广告策略逻辑是否已经进入强制跳转逻辑阶段
		if(mForceSwitchFinshed.get()){
			LogUtils.e(TAG, "已经开始了强制跳转逻辑，所以忽略任何http请求的响应!!!");
			return ;
		}

		// Marking this flag tells computeProgress not to post its own forced jump once the bar is
		// full.
		mRequestFinshed.set(true);
		LogUtils.d(TAG, "已经开始进入Http跳转广告逻辑阶段!!!");
		startCountDown();
	}

	private void computeProgress(){
		//进度条跑动的对齐
		int progress = (int) (mLoadingProgressBar.getProgress()+mLoadingProgressBar.getMax()*0.25f);
		refreshLoadingProgress(progress);
		if(progress<MAX_PROGRESS){
			LogUtils.d(TAG, "progress ====== progress < MAX_PROGRESS ========= "+progress);
			mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_LOADING_PROGRESS, UPDATE_PROGRESS_TIME);
		}else {
			LogUtils.d(TAG, "progress ====== else ========= "+progress);
			mHandler.removeMessages(MESSAGE_UPDATE_LOADING_PROGRESS);
			//进行页面跳转
			mForceSwitchFinshed.set(true);
			// If the request path has already posted its 1200 ms runnable, nothing is posted here.
			// Otherwise the page moves on 500 ms after the bar fills, about 1400 ms after the
			// first tick.
			if(!mRequestFinshed.get()){
				//http跳转的逻辑还没开始，就直接开始强制跳转逻辑 
				LogUtils.d(TAG, "已经开始进入强制跳转逻辑阶段!!!");
				mHandler.postDelayed(disappearRunnable, FORCESWITCHTIME_OUT);
			}
		}
	}

	private void refreshLoadingProgress(int progress){
		// Out-of-range values and a bar that has not been set are ignored rather than applied.
		if(progress<=MAX_PROGRESS&&progress>=0&&mLoadingProgressBar!=null){
			mLoadingProgressBar.setProgress(progress);
		}
	}

	//开始页面跳转的倒计时逻辑
	private void startCountDown(){
		mHandler.postDelayed(disappearRunnable, DELAYMILLIS);
	}

	private Runnable disappearRunnable = new Runnable() {

		@Override
		public void run() {
			LogUtils.d(TAG, "mEditStartInnerModel =====disappearRunnable======  "+mEditStartInnerModel);
			// With no usable image there is nothing to show, so the advert step is skipped,
			// provided the activity is still alive.
			if(mEditStartInnerModel==null||TextUtils.isEmpty(mEditStartInnerModel.getImage())){
				LogUtils.d(TAG, "disappearRunnable 直接跳转....");
				//跳过广告页进行后续的相关操作
				if(getActivity()!=null&&!getActivity().isFinishing()){
					goToNextPage();
				}
				return;
			}

			// The cast assumes the host is SplashActivity; both fragments are looked up there by
			// tag to swap them.
			SplashActivity activity = (SplashActivity) getActivity();
			if(activity==null){
				LogUtils.e(TAG, "activity == null");
				return ;
			}

			NavigateAdvertFragment advertFragment = (NavigateAdvertFragment) activity.getCurrentFragment(NavigateAdvertFragment.TAG);
			NavigateEditorFragment editorFragment = (NavigateEditorFragment) activity.getCurrentFragment(NavigateEditorFragment.TAG);
			// has_more only changes the flag passed to showNavLoadingEidtorImage; the log says
			// true means a countdown is shown. Both branches otherwise run the same checks.
			if(mEditStartInnerModel.isHas_more()){
				LogUtils.d(TAG, "有图且图片可点,出现倒计时");
				//本地图片已存在且与保存的url一致时才展示,否则继续去下载。
				boolean isLocalFileExist = NavigateEditorPresenter.isEditorImageExist(activity);
				boolean isInvalidateUrl =isValidateLocalImageUrl(mEditStartInnerModel);
				// The image is shown only when the file exists and the saved URL matches the
				// model's URL. The advert fragment then takes over and runs its own
				// computeEditorConfigInfo.
				if(isLocalFileExist&&isInvalidateUrl){
					advertFragment.showNavLoadingEidtorImage(true,mEditStartInnerModel);
					activity.switchContent(editorFragment, advertFragment);
					advertFragment.computeEditorConfigInfo();
				}else {
					// When the image is not ready, a download is started and the user moves on
					// without seeing it.
					downLoadEditorImage(mEditStartInnerModel);
					if(getActivity()!=null&&!getActivity().isFinishing()){
						goToNextPage();
					}
				}
			}else{
				LogUtils.d(TAG, "有图且图片可不点,不出现倒计时");
				//本地图片已存在且与保存的url一致时才展示,否则继续去下载。
				boolean isLocalFileExist = NavigateEditorPresenter.isEditorImageExist(activity);
				boolean isInvalidateUrl =isValidateLocalImageUrl(mEditStartInnerModel);
				LogUtils.d(TAG, "isLocalFileExist =========  "+isLocalFileExist);
				LogUtils.d(TAG, "isInvalidateUrl =========  "+isInvalidateUrl);
				if(isLocalFileExist&&isInvalidateUrl){
					advertFragment.showNavLoadingEidtorImage(false,mEditStartInnerModel);
					activity.switchContent(editorFragment, advertFragment);
					advertFragment.computeEditorConfigInfo();
				}else {
					downLoadEditorImage(mEditStartInnerModel);
					if(getActivity()!=null&&!getActivity().isFinishing()){
						goToNextPage();
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d(TAG, "onDestroy ");
		// Clearing queued ticks and the pending runnable keeps navigation from firing after the
		// fragment is gone; resetting the flags lets a new run start fresh.
		mHandler.removeMessages(MESSAGE_UPDATE_LOADING_PROGRESS);
		mHandler.removeCallbacks(disappearRunnable);
		mEditStartInnerModel = null;
		mForceSwitchFinshed.set(false);
		mRequestFinshed.set(false);
	}

	/**
	 * The handler is static and holds the fragment weakly, so queued messages do not keep a
	 * destroyed fragment alive; messages that arrive after it is collected are dropped.
	 */
	private static class InnerHandler extends Handler{

		private WeakReference<NavigateEditorFragment> fragmentReference;

		public InnerHandler(NavigateEditorFragment fragment){
			fragmentReference = new WeakReference<NavigateEditorFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NavigateEditorFragment fragment = fragmentReference.get();
			if(fragment!=null){
				switch (msg.what) {
				case MESSAGE_UPDATE_LOADING_PROGRESS:
					fragment.computeProgress();
					break;
				default:
					break;
				}
			}
		}
	}

	private void goToNextPage(){
		//跳转到推荐页
		RecommendActivity.startActivity(getActivity());
		// Finishing the host activity after launching RecommendActivity removes it from the back
		// stack.
		getActivity().finish();
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	private void downLoadEditorImage(EditorLoadingImageModel model){
		String saveUrl =  PreferenceTools.getLoadingEditorImageUrl(SohuApplication.getInstance().getApplicationContext());
		// Skips the download when the image URL is blank, or when its hash code equals that of the
		// saved URL and the local image file exists, taken as already downloaded.
		if(model==null||!StringUtils.isNotBlank(model.getImage())){
			return ;
		}
		if(saveUrl.hashCode()==model.getImage().hashCode()){
			if(NavigateEditorPresenter.isEditorImageExist(getActivity())){
				return ;
			}
			// A saved URL whose file is missing is cleared first, so the download saves it again.
			NavigateEditorPresenter.resetEditorConfigData(getActivity());
		}
		// The presenter receives the portrait-normalised width and height computed in initParms.
		mPresenter.downLoadEditorImage(model,mScreenWidth,mScreenHeight);
	}

	private boolean isValidateLocalImageUrl(EditorLoadingImageModel model){
		String saveUrl =  PreferenceTools.getLoadingEditorImageUrl(SohuApplication.getInstance().getApplicationContext());
		// True only for a non-blank image whose URL string has the same hashCode as the saved URL;
		// an equal hash is treated as the same URL.
		boolean bool = (model!=null&&StringUtils.isNotBlank(model.getImage())&&saveUrl.hashCode()==model.getImage().hashCode());
		return bool;
	}
}
