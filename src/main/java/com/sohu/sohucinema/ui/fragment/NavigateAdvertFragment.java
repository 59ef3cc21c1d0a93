/*
 * Drives a splash/advert screen that shows an editor image and a countdown, then opens
 * RecommendActivity and finishes its activity. The presenter calls showNavLoadingEidtorImage to
 * set the image and icon, and calls computeEditorConfigInfo to start a progress tick on
 * InnerHandler every 300 ms along with a delayed switch. Two atomic flags record whether the
 * request path or the forced path began first, so only that path schedules the page switch.
 * Tapping the countdown icon skips ahead, and tapping the image hands the saved model to
 * PageSwitchUtil.
 */
package com.sohu.sohucinema.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.model.EditorLoadingImageModel;
import com.sohu.sohucinema.ui.RecommendActivity;
import com.sohu.sohucinema.ui.presenter.NavigateAdvertPresenter;
import com.sohu.sohucinema.util.PageSwitchUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class NavigateAdvertFragment extends BaseFragment implements View.OnClickListener{
	
	public static final String TAG = NavigateAdvertFragment.class.getSimpleName();
	
	public static final int MESSAGE_UPDATE_LOADING_PROGRESS = 1001;
	
	private static final int MAX_PROGRESS = 100;
	
	private static final int UPDATE_PROGRESS_TIME = 300;
	
	/**
	 * Equals seven progress ticks of 300 ms, so the switch fires around the time the bar fills.
	 */
	private static final int DELAYMILLIS = 2100;
	
	private static final int FORCESWITCHTIME_OUT = 500;
	
	private ImageView mLoadingEditorImageView;
	
	private ProgressBar mLoadingProgressBar;
	
	private InnerHandler mHandler = new InnerHandler(this);
	
	/**
	 * Set once the request path has started the countdown; the forced path checks it before
	 * posting its own switch.
	 */
	private AtomicBoolean mRequestFinshed = new AtomicBoolean();
	
	/**
	 * Set when the bar fills; after that computeEditorConfigInfo ignores any late response.
	 */
	private AtomicBoolean mForceSwitchFinshed = new AtomicBoolean();
	
	private NavigateAdvertPresenter mPresenter;
	
	private ImageView mCountingIcon;
	
	private Bitmap mEditorBitmap;
	
	private EditorLoadingImageModel mEditStartInnerModel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigate_advert, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initListener();
		initParms();
	}

	private void initView(View view) {
		mLoadingEditorImageView = (ImageView) view.findViewById(R.id.welcome_nav_loading_layout);
		mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
		mCountingIcon = (ImageView) view.findViewById(R.id.loading_imageview_cutdown_time);
	}

	private void initListener() {
		mCountingIcon.setOnClickListener(this);
		mLoadingEditorImageView.setOnClickListener(this);
	}
	
	private void initParms(){
		mLoadingProgressBar.setMax(MAX_PROGRESS);
		mLoadingProgressBar.setProgress(0);
		mPresenter = new NavigateAdvertPresenter(this);
	}
	
	/**
	 * If the bar has not filled yet, marks the request as handled, starts the progress ticks and
	 * posts the switch 2100 ms later.
	 */
	public void computeEditorConfigInfo(){
		if(mForceSwitchFinshed.get()){//等待http请求返回是，已强制跳转，所以忽略请求
			LogUtils.e(TAG, "已经开始了强制跳转逻辑，所以忽略任何http请求的响应!!!");
		} else {
			mRequestFinshed.set(true);
			LogUtils.d(TAG, "已经开始进入Http跳转广告逻辑阶段!!!");
			mHandler.sendEmptyMessage(MESSAGE_UPDATE_LOADING_PROGRESS);
			startCountDown();//Http请求成功后开始倒计时跳转
		}
	}
	
	public void showNavLoadingEidtorImage(boolean isClose, EditorLoadingImageModel model) {
		if (model != null){
			// Keeps a clone so a later image click uses this copy.
			mEditStartInnerModel = (EditorLoadingImageModel) model.clone();
		}
		if (mLoadingEditorImageView != null) {
			mEditorBitmap = mPresenter.getLoadingEditorImage();
			if(mEditorBitmap != null){
				mLoadingEditorImageView.setImageBitmap(mEditorBitmap);
			}
		}
		// The countdown icon, which also works as the skip button, is visible only when isClose is
		// true.
		if(isClose){
			ViewUtils.setVisibility(mCountingIcon, View.VISIBLE);
		}else{
			ViewUtils.setVisibility(mCountingIcon, View.INVISIBLE);
		}
		if (model != null){
			UserActionStatistUtil.sendLoadingImageLog(1004,
					model.getImage());
		}
	}
	
	private void computeProgress(){
		// Example: (int)(100 × 1/7) = 14, so the bar shows 14, 28 … 98; the eighth tick reaches
		// 112, which is not drawn and ends the ticks.
		int step = (int) (mLoadingProgressBar.getMax() * (1.0f/7)); //手动强制7步跳出
		int nowProgress = mLoadingProgressBar.getProgress();
		nowProgress += step;
		refreshLoadingProgress(nowProgress);
		if(nowProgress < MAX_PROGRESS){
			mHandler.sendEmptyMessageDelayed(MESSAGE_UPDATE_LOADING_PROGRESS,UPDATE_PROGRESS_TIME);
		}else{
			mHandler.removeMessages(MESSAGE_UPDATE_LOADING_PROGRESS);
			mForceSwitchFinshed.set(true);
			// Posts the switch itself only if the request path never started one, so the switch is
			// not scheduled twice.
			if(!mRequestFinshed.get()){//还有http请求未返回的话
				LogUtils.d(TAG, "已经开始进入强制跳转逻辑阶段!!!");
				mHandler.postDelayed(disappearRunnable, FORCESWITCHTIME_OUT);
			}
		}
	}
	
	private void refreshLoadingProgress(int value){
		// Values outside 0..100 are ignored. In the example, 14–42 show digit 3, 56–84 show digit
		// 2 and 98 shows digit 1.
		if(value <= MAX_PROGRESS && value >= 0 && mLoadingProgressBar != null){
			mLoadingProgressBar.setProgress(value);
			if(value <= 45){
				mCountingIcon.setImageResource(R.drawable.icon_digital_3);
			}else if(value > 45 && value < 85){
				mCountingIcon.setImageResource(R.drawable.icon_digital_2);
			}else if(value >= 85){
				mCountingIcon.setImageResource(R.drawable.icon_digital_1);
			}
		}
	}
	
	private void startCountDown(){
		mHandler.postDelayed(disappearRunnable, DELAYMILLIS);
	}

	private Runnable disappearRunnable = new Runnable() {
		@Override
		public void run() {
			// After a skip has finished the activity, a still-pending switch does nothing here, so
			// a second page is not started.
			if (getActivity() != null && !getActivity().isFinishing()) {
				goToNextPage();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d(TAG, "onDestroy ");
		if(mHandler.hasMessages(MESSAGE_UPDATE_LOADING_PROGRESS)){
			mHandler.removeMessages(MESSAGE_UPDATE_LOADING_PROGRESS);	
		}
		mHandler.removeCallbacks(disappearRunnable);
		if(mEditorBitmap != null){
			mEditorBitmap.recycle();
			mEditorBitmap = null;
		}
		// Resets both flags so a new instance of this screen starts from a clean state.
		mForceSwitchFinshed.set(false);
		mRequestFinshed.set(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.welcome_nav_loading_layout:
				PageSwitchUtil.splashSwitchToggle(getActivity(), mEditStartInnerModel);
				break;
			case R.id.loading_imageview_cutdown_time:
				// Stops the ticks before leaving so computeProgress does not run after the skip.
				if(mHandler.hasMessages(MESSAGE_UPDATE_LOADING_PROGRESS)){
					mHandler.removeMessages(MESSAGE_UPDATE_LOADING_PROGRESS);	
				}
				goToNextPage();
				break;
			default:
				break;
		}
		
	}

	private void goToNextPage(){
		RecommendActivity.startActivity(getActivity());
		getActivity().finish();
	}

	private static class InnerHandler extends Handler {
		
		private WeakReference<NavigateAdvertFragment> fragmentReference;

		public InnerHandler(NavigateAdvertFragment fragment) {
			fragmentReference = new WeakReference<NavigateAdvertFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The weak reference lets a collected fragment drop queued ticks.
			NavigateAdvertFragment fragment = fragmentReference.get();
			if (fragment != null) {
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

	@Override
	public String getFragmentTag() {
		return TAG;
	}

}
