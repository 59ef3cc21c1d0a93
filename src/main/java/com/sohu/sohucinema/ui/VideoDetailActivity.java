/*
 * Runs an album detail screen with an embedded player and decides which cut of the album to play:
 * the trailer, a limited try, or the full film. onCreate reads the album id from the launch intent
 * and starts the controller's data request. The controller calls back into updateUIByData, which
 * picks the full film when the commodities controller reports it playable and the try cut
 * otherwise. Each choice fills the shared mPlayModel through setPlayModel and hands it to
 * playVideo. Playback end, the play button, follow taps and network changes all go through
 * InnerHandler delays or the connectivity receiver. When a logged-in user leaves a film or
 * switches away from it, the play position is uploaded first.
 */
package com.sohu.sohucinema.ui;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.NetworkUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.CommoditiesController;
import com.sohu.sohucinema.control.VideoDetailController;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.control.log.statistic.util.VideoPlayStatisticUtil;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.AlbumModel;
import com.sohu.sohucinema.model.CheckPermissionDataModel;
import com.sohu.sohucinema.model.CommoditieModel;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.PlayModel;
import com.sohu.sohucinema.model.PlayUrlsModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.model.VideoAlbumResultModel;
import com.sohu.sohucinema.provider.VideoSystemProviderHelper;
import com.sohu.sohucinema.push.PushType;
import com.sohu.sohucinema.service.UploadRecordService;
import com.sohu.sohucinema.system.AppConstants;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.adapter.VideoDetailAdapter;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.ui.player.PlayerListener;
import com.sohu.sohucinema.ui.player.PlayerView;
import com.sohu.sohucinema.ui.widget.ErrorMaskView;
import com.sohu.sohucinema.ui.widget.HorListViewController;
import com.sohu.sohucinema.ui.widget.PullRefreshView;
import com.sohu.sohucinema.ui.widget.ViewMaskController;
import com.sohu.sohucinema.util.DeviceInfoUtils;
import com.sohu.sohucinema.util.UserSessionUtil;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the listener for the detail controller, the list adapter, user-session updates and the
 * player, so most behaviour arrives here as callbacks rather than being driven from onCreate.
 */
public class VideoDetailActivity extends BaseActivity implements VideoDetailController.VideoDetailListener, VideoDetailAdapter.VideoDetailAdapterListener, UserManager.OnUpdateUserListener, PlayerListener, PlayerView.PlayboardOnChangeListener {
    private final String TAG = VideoDetailActivity.class.getSimpleName();
    /**
     * currentPlayingType holds one of these three values. onPlayend, playButtonClick and the
     * position-upload checks branch on it.
     */
    public final int play_button_type_trailer = 0;
    public final int play_button_type_try = 1;
    public final int play_button_type_film = 2;

	private VideoDetailAdapter mAdapter;
	private PullRefreshView mListView;
	private long mAlbumId;

	private PlayerView mVideoView;
	private RelativeLayout mLoadingView;

	private VideoDetailController mVideoDetailController;
	private ViewMaskController mViewMaskController;
	private View pullView;
	
	private View popView;
	private TextView tvPopTip;
	private Button btnVip;
	private TextView tvPopDesc;
	private TextView tvPopTip2;

	/**
	 * Set by parserIntent when the launch carries EXTRA_ALBUM_ID. initView reads it, switches the
	 * player to landscape and clears it. setPlayModelForStatistical reports it as screen type 1 or
	 * 0.
	 */
	private boolean isFullScreen;
	/**
	 * Last value passed to onScreenChange. onPlayend uses it to return the player to portrait
	 * before showing the end-of-play overlay.
	 */
	private boolean curOrientation;

	private RequestManagerEx mRequestManager;
	private VideoSystemProviderHelper mProviderHelper;
	private PlayModel mPlayModel;
	/**
	 * Uses a static handler that holds only a weak reference, so delayed follow, play and
	 * auto-next messages do not keep a finished activity alive.
	 */
	private InnerHandler mHandler = new InnerHandler(this);
	/**
	 * Re-runs the controller's full data load. The retry paths post it with DELAYMILLIS after
	 * removing any pending copy, so repeated retries collapse into one request.
	 */
	private Runnable taskRunnable = new Runnable() {
		@Override
		public void run() {
			if (mVideoDetailController != null) {
				mVideoDetailController.startGetAllDataHttpRequest();
			}
		}
	};

    private int position;//播放点
	/**
	 * Launch source read from EXTRA_ACTIVITY_FROM. finishActivity uses it to decide whether to
	 * open another screen on exit.
	 */
	private int mFrom;

	/**
	 * Set in onPause only if auto-rotation was on when the activity paused, so onResume turns it
	 * back on only in that case.
	 */
	private boolean mAutoRotatePaused = false;
	
	private int currentPlayingType;//当前正在播放的类型
	
	/**
	 * Channel code passed to the adapter, the play model's statistics and the pay screens.
	 * onRecommendClick overwrites it, and parserIntent overwrites it when the intent carries one.
	 */
	private String channel_ed = "";
    private final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    private NetworkStateChangeReceiver mNetworkStateChangeReceiver;
    /**
     * Starts empty, becomes "data" once the mobile-data warning dialog has been shown and "wifi"
     * once Wi-Fi (or a disabled warning) is seen. This stops the receiver from showing the dialog
     * again until the network has gone back to Wi-Fi.
     */
    private String lastNetworkState = "";
	
	@Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		LogUtils.d(TAG, "onCreate");
		
		parserIntent();
		initView();
		initListener();
		// An id of 0 means neither album extra was usable, so only the empty mask is shown and the
		// controller, play model and request manager stay null.
		if (mAlbumId == 0) {
			mViewMaskController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_BLANK);
		} else {
			mPlayModel = new PlayModel();
			mRequestManager = new RequestManagerEx();
			mProviderHelper = new VideoSystemProviderHelper();
			// The controller loads album, commodities and related data asynchronously and reports
			// back through updateUIByData, showViewStatus and the commodities callbacks. The
			// listener must be set before the request starts.
			mVideoDetailController = new VideoDetailController(this, mAlbumId);
			mVideoDetailController.setVideoDetailListener(this);
			mVideoDetailController.startGetAllDataHttpRequest();			
			showLoading();
			// Paired with removeOnUpdateUserListener in onDestroy. Login changes arrive in
			// onUpdateUser.
			UserManager.getInstance().addOnUpdateUserListener(this);
		}
	}
	
	/**
	 * Dispatches the delayed messages posted by onFollowClick, onPlayButtonClick and onPlayend.
	 * Messages are dropped silently once the activity has been garbage collected.
	 */
	private static class InnerHandler extends Handler{
		
		private WeakReference<VideoDetailActivity> activityReference;
		
		public InnerHandler(VideoDetailActivity activity) {
			this.activityReference = new WeakReference<VideoDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VideoDetailActivity activity = activityReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case MSG_FOLLOW: {
				activity.requestFollow();
				break;
			}
			case MSG_PLAYBUTTON: {
				activity.playButtonClick();
				break;
			}
			case MSG_PLAYFILM: {
				activity.playTrailerEndPlayFilm();
				break;
			}
			case MSG_PLAYNEXT: {
				activity.playVideoNext();
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * Message codes for InnerHandler. The switch above reads these static constants.
	 */
	public final static int MSG_FOLLOW = 2001;
	public final static int MSG_PLAYBUTTON = 2002;
	public final static int MSG_PLAYFILM = 2003;
	public final static int MSG_PLAYNEXT = 2004;
	
	/**
	 * Debounce window in milliseconds. Each sender removes its pending message or runnable before
	 * posting a new one, so taps less than 200 ms apart trigger the action once.
	 */
	private final int DELAYMILLIS = 200;

	/**
	 * Does nothing while the player's retry view is up, so the loading overlay never covers a
	 * retry prompt. It also hides the end-of-play popup, because the popup and the loading view
	 * must not show together.
	 */
	private void showLoading() {
		if (mVideoView != null && mVideoView.isRetryShown()) {
			return;
		}
		if (popView != null && popView.getVisibility() != View.GONE) {
			popView.setVisibility(View.GONE);
		}
		if (mLoadingView != null && mLoadingView.getVisibility() != View.VISIBLE) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the loading view keeps its layout space.
	 */
	private void hideLoading() {
		if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
			mLoadingView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * EXTRA_ALBUM_ID takes precedence over EXTRA_VIDEO_DETAIL_CONTENT. The channel code is read
	 * from its own extra only on the album-id path. Fields are assigned only when a key is
	 * present, so on onNewIntent any value the new intent lacks keeps its previous value.
	 */
	private void parserIntent() {
		Bundle intentExtras = getIntent().getExtras();
		if (intentExtras != null) {
			if(intentExtras.containsKey("EXTRA_ACTIVITY_FROM")){
				mFrom = intentExtras.getInt("EXTRA_ACTIVITY_FROM");
			}
			if (intentExtras.containsKey("EXTRA_ALBUM_ID")) {
				if(intentExtras.containsKey("EXTRA_CHANNEL_ED")){
					channel_ed = intentExtras.getString("EXTRA_CHANNEL_ED");
				}
				mAlbumId = intentExtras.getLong("EXTRA_ALBUM_ID");
				isFullScreen = true;
			} else if (intentExtras.containsKey("EXTRA_VIDEO_DETAIL_CONTENT")) {
				ContentModel contentModel = intentExtras.getParcelable("EXTRA_VIDEO_DETAIL_CONTENT");
				if (contentModel != null) {
					this.mAlbumId = contentModel.getAlbum_id();
					this.channel_ed = contentModel.getChannel_ed();
					LogUtils.d(TAG, "parserIntent =======section_id==========  " + contentModel.getSectionid() + " ========= channel_ed ========= " + contentModel.getChannel_ed());
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		UserSessionModel mUserSession = UserManager.getInstance().getmUserSession();
		if(mUserSession != null && currentPlayingType == play_button_type_film){
			UploadRecordService.startUploadRecordService(SohuApplication.getInstance(), mUserSession.getPassport(),
					mUserSession.getAuth_token(), mAlbumId, 
						mPlayModel.getVid(), mVideoView.getPosition());
		}
		
		// setIntent must come first, because parserIntent and setPlayModelForStatistical both read
		// getIntent() rather than the parameter.
		setIntent(intent);
		parserIntent();
		mVideoDetailController.mAlbumId = mAlbumId;
		mAdapter.channel_ed = channel_ed;
		mVideoDetailController.startGetAllDataHttpRequest();
	}

	@Override
	protected void initView() {
		mVideoView = (PlayerView) findViewById(R.id.player);
		mVideoView.setFocusable(true);
		mVideoView.requestFocus();
		mVideoView.startOrientationDetector(this);
		mVideoView.setPlayerListener(this);
		mVideoView.setPlayboardOnChangeListener(this);
		// Auto-rotation stays off until updateUIByData has data to play.
		mVideoView.enableAutoRotation(false);
		
		pullView = findViewById(R.id.pullview);
		popView = findViewById(R.id.vPlayViewPopView);
		tvPopTip = (TextView) findViewById(R.id.tv_pop_tip);
		btnVip = (Button) findViewById(R.id.btn_pop_vip_open);
		tvPopDesc = (TextView) findViewById(R.id.tv_pop_desc);
		SpannableStringBuilder mspSS = new SpannableStringBuilder(
				getResources().getString(R.string.detail_pop_desc));
		// The span covers characters 12 to 14 of the string resource, so that string must be at
		// least 14 characters long or setSpan throws IndexOutOfBoundsException.
		mspSS.setSpan(new UnderlineSpan(), 12, 14,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mspSS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.detail_text_pay)), 12, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPopDesc.setText(mspSS);
		
		tvPopTip2 = (TextView) findViewById(R.id.tv_pop_tip2);
		
		mListView = (PullRefreshView) findViewById(R.id.listView);
		mListView.setCanPullRefresh(false);
		mListView.setFootViewAddMore(false, false, false);
		ErrorMaskView maskView = (ErrorMaskView) findViewById(R.id.maskView);
		mViewMaskController = new ViewMaskController(maskView);
		mAdapter = new VideoDetailAdapter(this, mListView);
		mAdapter.channel_ed = channel_ed;
		mLoadingView = (RelativeLayout) findViewById(R.id.loading_view);
		// Album-id launches open straight into landscape, and a kernel statistics event is sent
		// once for them.
		if (isFullScreen) {
			UserActionStatistUtil.sendAppKernelDataLog(null, null, 2003);
			isFullScreen = false;
			mVideoView.switchToLand();
		}
	}
	
	/**
	 * Listens for connectivity broadcasts so NetworkStateChangeReceiver can warn when playback
	 * moves to mobile data. onDestroy unregisters it.
	 */
	public void registNetworkStateChange(){
    	mNetworkStateChangeReceiver = new NetworkStateChangeReceiver();
    	IntentFilter filter = new IntentFilter(CONNECTIVITY_CHANGE_ACTION);
    	registerReceiver(mNetworkStateChangeReceiver, filter);
    }
    
    /**
     * Reloads data only when the mask currently shows EMPTY_RETRY, meaning the page itself failed
     * to load. A failed player stream alone does not trigger a reload here.
     */
    public void retryOnNetworkFail(){
    	if(mViewMaskController != null && mViewMaskController.getmCurrentState() == ViewMaskController.PagerViewState.EMPTY_RETRY
    			&& mHandler != null && taskRunnable != null){
    		mHandler.removeCallbacks(taskRunnable);
            mHandler.postDelayed(taskRunnable, DELAYMILLIS);
    	}
    }
	
	@Override
	protected void initListener() {
	    // Registration happens here, after initView, so the receiver can rely on the views already
	    // being bound.
	    registNetworkStateChange();
		mAdapter.setVideoDetailAdapterListener(this);
		mViewMaskController.setOnRefreshListener(new ViewMaskController.OnRefreshListener() {
					@Override
					public void onRetryRefresh() {
						mHandler.removeCallbacks(taskRunnable);
						mHandler.postDelayed(taskRunnable, DELAYMILLIS);
					}
				});
		//点击VIP按钮
		btnVip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// For pay type T with a film commodity, starts the single-purchase flow with
				// request code 1001, or login if there is no local session. Any other pay type
				// goes to the VIP purchase screen.
				if(mVideoDetailController != null 
						&& mVideoDetailController.mCommoditiesController != null 
						&& mVideoDetailController.mCommoditiesController.mPayType == CommoditiesController.PayType.T){
					CommoditieModel filmCommoditeModel = mVideoDetailController.mCommoditiesController.filmCommoditie;
					if(filmCommoditeModel != null){
						UserSessionModel mSession = UserSessionUtil.getLocalUserSession(VideoDetailActivity.this);
						if (mSession == null) {
							Intent intent = new Intent(VideoDetailActivity.this, LoginActivity.class);
							startActivity(intent);
						} else {
						    Intent intent = IntentTools.getChooseTypeAndPayIntent(VideoDetailActivity.this, 1, false, filmCommoditeModel, mPlayModel == null?0:mPlayModel.vid, channel_ed);
							startActivityForResult(intent, 1001);
						}
					}
				}else{
					VipPayActivity.startCommoditiesActivity(VideoDetailActivity.this, mPlayModel.vid, channel_ed);					
				}
			}
		});
		
		//登陆
		tvPopDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.startAct(VideoDetailActivity.this);
			}
		});
	}

	@Override
	public void updateUIByData() {
		LogUtils.d(TAG, "updateUIByData");
		mPlayModel = new PlayModel();
		mPlayModel.setFilmName(mVideoDetailController.mAlbumModel.getName());
		mAdapter.setVideoDetailController(mVideoDetailController);
		mAdapter.setPlayingTrailer(false);
		mListView.setAdapter(mAdapter);
		mVideoView.enableAutoRotation(true);
		// When the mobile-data warning is enabled and the device is not on Wi-Fi, playback waits
		// for the user's choice. Setting lastNetworkState to "data" stops the receiver from
		// showing a second dialog for the same network.
		if(PreferenceTools.isHoneyCombNotify(VideoDetailActivity.this) && !isWifi()){
		    lastNetworkState = "data";
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoDetailActivity.this)
                    .setTitle(getResources().getString(R.string.tips)).setMessage(getResources().getString(R.string.wifi_tip))
                    .setPositiveButton(getResources().getString(R.string.continue_play), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if(mVideoDetailController.mCommoditiesController.isPlayable()){
    					        playVideoFilm();
    					    }else{
    					        playVideoTry();
    					    }
                        }
                    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            hideLoading();
                            finishActivity();
                        }
                    }).setCancelable(false);
            builder.show();
		}else{
		    // Without the warning, the film plays if the commodities controller says it is
		    // playable, and the limited try cut plays otherwise.
		    if(mVideoDetailController.mCommoditiesController.isPlayable()){
		        playVideoFilm();
		    }else{
		        playVideoTry();
		    }
		}
	}
	   
	/**
	 * Any exception from the connectivity service counts as not on Wi-Fi, which makes the warning
	 * path the fallback.
	 */
	private boolean isWifi(){
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if(activeNetInfo!=null&&activeNetInfo.getType()==ConnectivityManager.TYPE_WIFI){
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }
	
	/**
	 * A roaming connection counts as not connected, so the receiver shows no warning dialog while
	 * roaming.
	 */
	private boolean isConnected(){
        ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        if (netInfo != null&&netInfo.isConnected()&&!netInfo.isRoaming()) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Restores the saved resume point for a logged-in user from the local provider. The stored
	 * episode time is in seconds and is converted to milliseconds: 12.5 becomes 12500. Without a
	 * session or a stored row, the position stays 0.
	 */
	public void setPositionFromLocal(long vid) {
		position = 0;
		UserSessionModel mUserSession = UserManager.getInstance().getmUserSession();
		if (mUserSession != null) {
			ContentModel contentModel = mProviderHelper.getPlayModelByCondition(VideoDetailActivity.this, mAlbumId, vid, mUserSession.getPassport());
			if (contentModel != null) {
				position = (int)(contentModel.getEpisode_time_position() * 1000);
			}
		}
	}
	
	@Override
	protected void onResume() {
		LogUtils.d(TAG, "onResume");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (mVideoView != null) {
			mVideoView.requestAudioFocus(this);
			mVideoView.resume();
			VideoPlayStatisticUtil.getInstance().enterForeGround();
		}

		if (mAutoRotatePaused) {
			mVideoView.enableAutoRotation(true);
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		LogUtils.d(TAG, "onPause");
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (mVideoView != null) {
			mVideoView.pause();
			mVideoView.abandonAudioFocus();
			VideoPlayStatisticUtil.getInstance().enterBackGround();
		}

		if (mVideoView.autoRotate()) {
			mVideoView.enableAutoRotation(false);
			mAutoRotatePaused = true;
		} else {
			mAutoRotatePaused = false;
		}

		super.onPause();
	}

	/**
	 * Chooses the end-of-play overlay. If the film is playable, a trailer ending schedules the
	 * film after 3000 ms and a film ending schedules the next album, if any, after 3000 ms. A try
	 * ending shows the overlay with no follow-up. If the film is not playable, the buy or VIP
	 * button is shown with a message that depends on whether a trailer or a try ended.
	 */
	public void onPlayend() {
		if (curOrientation && mVideoView != null) {
			mVideoView.switchToPortrait();
		}
		
		UserSessionModel userSession = UserManager.getInstance().getmUserSession();
		popView.setVisibility(View.VISIBLE);
		if (mVideoDetailController.mCommoditiesController.isPlayable()) {
			tvPopTip.setVisibility(View.GONE);
			btnVip.setVisibility(View.GONE);
			tvPopDesc.setVisibility(View.GONE);
			tvPopTip2.setVisibility(View.VISIBLE);
			if (currentPlayingType == play_button_type_trailer) {
				tvPopTip2.setText(getResources().getString(R.string.detail_pop_tip2_film));
				mHandler.sendEmptyMessageDelayed(MSG_PLAYFILM, 3000);
			} else if (currentPlayingType == play_button_type_film) {
				AlbumModel nextAlbumModel = mVideoDetailController.getNextAlbumModel();
				if (nextAlbumModel != null) {
					String tip2_next = getResources().getString(R.string.detail_pop_tip2_next);
					tvPopTip2.setText(tip2_next + nextAlbumModel.getName());
					mHandler.sendEmptyMessageDelayed(MSG_PLAYNEXT, 3000);
				}
			}
		} else {
			tvPopTip.setVisibility(View.VISIBLE);
			if (mVideoDetailController.mCommoditiesController.mPayType == CommoditiesController.PayType.T) {
				btnVip.setText(getResources().getString(R.string.detail_buy));
			} else {
				btnVip.setText(getResources().getString(R.string.detail_vip_open));
			}
			btnVip.setVisibility(View.VISIBLE);
			tvPopDesc.setVisibility(View.VISIBLE);
			tvPopTip2.setVisibility(View.GONE);
			if (currentPlayingType == play_button_type_trailer) {
				tvPopTip.setText(getResources().getString(R.string.detail_pop_tip_trailer));
			} else if (currentPlayingType == play_button_type_try) {
				tvPopTip.setText(getResources().getString(R.string.detail_pop_tip_try));
			}
			
			// The login hint appears only when there is no session, because a logged-in user has
			// nothing to log in for.
			tvPopDesc.setVisibility(userSession != null ? View.GONE : View.VISIBLE);
		}
	}

	public void hidePlayviewPop() {
		if (popView != null && popView.getVisibility() != View.GONE) {
			popView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns immediately if the video has no URLs. A logged-in user watching a non-trailer needs
	 * an mkey: a cached one is reused, otherwise one is requested. On state 1 the key is stored
	 * and playback starts, state -1 or a network failure shows a retry, and state -2 only hides
	 * loading. Any other status leaves the screen unchanged. Everyone else plays without a key
	 * from position 0, with the runtime passed as countRunTime.
	 */
	public void startHttpGetPermissionMKEeyAndPlayVideo(final VideoAlbumResultModel video) {
		if (video.getPlay_urls() == null) {
			return;
		}
		UserSessionModel userSession = UserManager.getInstance().getmUserSession();
		if (userSession != null && !video.isIs_trailer()) { // 会员影片，用户登录后
			// The mkey cached in mPlayModel is reused, so replaying the film in the same PlayModel
			// skips the permission request.
			if (StringUtils.isBlank(mPlayModel.getmKey())) {
				String url = video.getPlay_urls().getHigh();
				LogUtils.d(TAG, "startHttpGetPermissionMKEeyAndPlayVideo url=" + url);
				DaylilyRequest request = DataRequestUtils.getPermissionMKey(userSession.getPassport(), userSession.getAuth_token(), mAlbumId, video.getVid(), 0);
				DefaultResultParser parser = new DefaultResultParser(CheckPermissionDataModel.class);
				// Uses a request manager created for this call, not mRequestManager, so
				// onDestroy's cancelAllRequest does not reach this request.
				RequestManagerEx rm = new RequestManagerEx();
				rm.startDataRequestAsync(request, new IDataResponseListener() {
					@Override
					public void onSuccess(Object result, boolean isCache) {
						CheckPermissionDataModel data = (CheckPermissionDataModel)result;
						if (data != null && data.getStatus() == 200 && data.getData() != null) {
							if (data.getData().getState() == 1) { // 正常，获取mkey
								showLoading();
								mPlayModel.setmKey(data.getData().getMkey());
								
								// The film is built with countRunTime -1 and the new mkey, and
								// keeps the position set earlier by setPositionFromLocal.
								setPlayModel(video, -1, true);
								playVideo();
								
							} else if (data.getData().getState() == -1) {
								LogUtils.d(TAG, "GetPermissionMKEey data.getData().getState() == -1");
								hideLoading();
								showPlayRetry(video, R.string.err_play_permission);
							} else if (data.getData().getState() == -2) {
								LogUtils.d(TAG, "GetPermissionMKEey data.getData().getState() == -2");
								hideLoading();
							}
						}
					}

					@Override
					public void onFailure(ErrorType errorType) {
						LogUtils.d(TAG, "GetPermissionMKEey onFailure");
						hideLoading();
						showPlayRetry(video, R.string.err_play_permission);
					}

					@Override
					public void onCancelled() {
					}
				}, parser);
			} else {
				setPlayModel(video, -1, true);
				playVideo();
			}
		} else {
			position = 0;
			LogUtils.d(TAG, "not login, play url=" + video.getPlay_urls().getHigh());
			
			setPlayModel(video, video.getRuntime_sec(), false);
			playVideo();
		}
	}
	
	/**
	 * Builds an ordered map of keys 2 to 5 for the ohigh, shigh, high and normal URLs, skipping
	 * blank ones. A null model gives an empty map. Key 4 is the high URL, which is also the
	 * definition reported by setPlayModelForStatistical.
	 */
	public LinkedHashMap<Integer, String> getPlayUrlsMap(String mKey, PlayUrlsModel playUrlsModel) {
		final LinkedHashMap<Integer, String> mPlayUrlMap = new LinkedHashMap<Integer, String>();
		if (playUrlsModel != null) {
			if (StringUtils.isNotBlank(playUrlsModel.getOhigh()))
				mPlayUrlMap.put(2, connectPlayVideoUrl(playUrlsModel.getOhigh(), mKey));
			if (StringUtils.isNotBlank(playUrlsModel.getShigh()))
				mPlayUrlMap.put(3, connectPlayVideoUrl(playUrlsModel.getShigh(), mKey));
			if (StringUtils.isNotBlank(playUrlsModel.getHigh()))
				mPlayUrlMap.put(4, connectPlayVideoUrl(playUrlsModel.getHigh(), mKey));
			if (StringUtils.isNotBlank(playUrlsModel.getNormal()))
				mPlayUrlMap.put(5, connectPlayVideoUrl(playUrlsModel.getNormal(), mKey));
		}
		
		return mPlayUrlMap;
	}

	/**
	 * Adds the mkey as the first query parameter when one is present, then appends the fixed
	 * parameters. For url "u" and key "k" this gives
	 * "u?mkey=k&pt=5&prod=film&pg=1&ca=3&cv=…&qd=…". The URL passed in is assumed to have no query
	 * string of its own.
	 */
	public String connectPlayVideoUrl(String url, String mkey) {
		LogUtils.d(TAG, "connectPlayVideoUrl url=" + url + (StringUtils.isNotBlank(mkey) ? "?mkey=" + mkey : ""));
		String videoPlayUrlWithPara = url + (StringUtils.isNotBlank(mkey) ? "?mkey=" + mkey : "");
		return connectCDNParameters(videoPlayUrlWithPara, mkey);
	}

	/**
	 * Starts the query with "?" when there is no mkey and with "&" after the "?mkey=" that
	 * connectPlayVideoUrl already added. Without a key, "u" becomes "u?pt=5&prod=film…".
	 */
	public String connectCDNParameters(String url, String mkey) {
		StringBuffer sBuffer = new StringBuffer(url);
		if (StringUtils.isBlank(mkey)) {
			sBuffer.append("?pt=5");
		} else {
			sBuffer.append("&pt=5");
		}
		sBuffer.append("&prod=film");
		sBuffer.append("&pg=1");
		sBuffer.append("&ca=3");
		sBuffer.append("&cv=" + DeviceInfoUtils.getAppVersion());
		sBuffer.append("&qd=" + AppConstants.PN);
		String videoPlayUrlWithCDN = new String(sBuffer);
		return videoPlayUrlWithCDN;
	}
	
	/**
	 * Plays the film's limited cut, passing its runtime as countRunTime and starting from position
	 * 0. If the film has no URLs it falls back to the trailer. If neither is available the loading
	 * view stays shown and nothing plays.
	 */
	public void playVideoTry(){		
		VideoAlbumResultModel filmModel = mVideoDetailController.getFilm();
		position = 0;
		if(filmModel == null || filmModel.getPlay_urls() == null){
			showLoading();
        	VideoAlbumResultModel trailerModel = mVideoDetailController.getTrailer();
        	if(trailerModel != null && trailerModel.getPlay_urls() != null){
    			LogUtils.d(TAG, "try null, playVideoTrailer, play url=" + trailerModel.getPlay_urls().getHigh());
    			currentPlayingType = play_button_type_trailer;    			
    			
    			setPlayModel(trailerModel, -1, false);
    			playVideo();
    		}
        	return;
		}else{		    
		    showLoading();
    		LogUtils.d(TAG, "playVideoTry, play url=" + filmModel.getPlay_urls().getHigh());
    		currentPlayingType = play_button_type_try;
    		
    		setPlayModel(filmModel, filmModel.getRuntime_sec(), false);
	        playVideo();
		}
	}
	
	/**
	 * Mirrors playVideoTry. If there is no trailer, the film is played as type try, with
	 * countRunTime -1 rather than the runtime used by playVideoTry.
	 */
	public void playVideoTrailer() {
		VideoAlbumResultModel trailerModel = mVideoDetailController.getTrailer();
		position = 0;
		if(trailerModel == null || trailerModel.getPlay_urls() == null){
			showLoading();
			VideoAlbumResultModel filmModel = mVideoDetailController.getFilm();
    		if(filmModel != null && filmModel.getPlay_urls() != null){
    			LogUtils.d(TAG, "no trailer palyVideoTry, play url=" + filmModel.getPlay_urls().getHigh());
    			currentPlayingType = play_button_type_try;
                
    			setPlayModel(filmModel, -1, false);
    			playVideo();
    		}
        	return;
		}else{
		    showLoading();
            LogUtils.d(TAG, "palyVideoTrailer, play url=" + trailerModel.getPlay_urls().getHigh());
            currentPlayingType = play_button_type_trailer;
            
            setPlayModel(trailerModel, -1, false);
            playVideo();
		}
	}
	
	/**
	 * Requires non-null play URLs on the video. The mkey goes into the URLs only when isPlayFilm
	 * is true, and the start position comes from the position field, so callers set position
	 * before calling this.
	 */
	public void setPlayModel(VideoAlbumResultModel videoAlbumResultModel, long countRunTime, boolean isPlayFilm){
		mPlayModel.setVid(videoAlbumResultModel.getVid());
		mPlayModel.setPlayUrl(isPlayFilm ? connectPlayVideoUrl(videoAlbumResultModel.getPlay_urls().getHigh(), mPlayModel.getmKey()) : connectPlayVideoUrl(videoAlbumResultModel.getPlay_urls().getHigh(), null));
		mPlayModel.setPlayUrlMaps(getPlayUrlsMap(isPlayFilm ? mPlayModel.getmKey() : null,videoAlbumResultModel.getPlay_urls()));
		mPlayModel.setCountRunTime(countRunTime);
		mPlayModel.setPosition(position);
		setPlayModelForStatistical(videoAlbumResultModel);
	}
	
	/**
	 * Exposes currentPlayingType so other components can see which cut is playing.
	 */
	public int getPlayModelType() {
		return currentPlayingType;
	}
	
	/**
	 * Called from MSG_PLAYFILM after a trailer ends. The adapter's trailer flag is cleared before
	 * the film starts.
	 */
	public void playTrailerEndPlayFilm(){
		mAdapter.setPlayingTrailer(false);
		mAdapter.notifyDataSetChanged();
		playVideoFilm();
	}

	/**
	 * Returns silently when the film has no URLs. The saved position is loaded before the
	 * permission request, because setPlayModel reads the position field.
	 */
	public void playVideoFilm() {
		VideoAlbumResultModel filmModel = mVideoDetailController.getFilm();
		if(filmModel == null || filmModel.getPlay_urls() == null){
			return;
		}
		showLoading();
		LogUtils.d(TAG, "playVideoFilm");		
		currentPlayingType = play_button_type_film;
		setPositionFromLocal(filmModel.getVid());
		startHttpGetPermissionMKEeyAndPlayVideo(filmModel);
	}

	/**
	 * Before switching to the next album it uploads a record whose position is the current video's
	 * full countTime converted to milliseconds, not the player position: 5400 s becomes 5400000.
	 * It then stops the player and reloads, and updateUIByData starts the new album.
	 */
	public void playVideoNext() {
		AlbumModel nextAlbumModel = mVideoDetailController.getNextAlbumModel();
		if (nextAlbumModel != null) {
			LogUtils.d(TAG, "playVideoNext");
			
			UserSessionModel mUserSession = UserManager.getInstance().getmUserSession();
			if(mUserSession != null && mPlayModel != null){				
				if(mVideoView == null){
					return;
				}
				UploadRecordService.startUploadRecordService(this, mUserSession.getPassport(), mUserSession.getAuth_token(), mAlbumId, 
						mPlayModel.getVid(), (int)(mPlayModel.getCountTime() * 1000));			
			}
			
			mVideoView.mStopForVV = true;
			mVideoView.stop();
			showLoading();
			// Both the controller's id and mAlbumId change together, because statistics and later
			// uploads read mAlbumId.
			mVideoDetailController.mAlbumId = nextAlbumModel.getAlbum_id();
			mAlbumId = nextAlbumModel.getAlbum_id();
			mVideoDetailController.startGetAllDataHttpRequest();
		}
	}

	/**
	 * When offline the player shows a retry instead of a stream. Retry reloads the page only if it
	 * is in the retry state, then replays the same mPlayModel whether or not it went back online.
	 */
	public void playVideo() {
		hidePlayviewPop();
		if (mVideoView != null) {
			if(!NetworkUtils.isOnline(this)){
				mVideoView.unMountLoadingView();
				mVideoView.showRetry(new PlayerView.RetryListener() {
					@Override
					public void onRetry() {
						retryOnNetworkFail();
						mVideoView.mountLoadingView();
						mVideoView.play(mPlayModel);
					}
				}, R.string.player_net_offline);
			}else{
				mVideoView.play(mPlayModel);
			}
		}
	}
	
	/**
	 * The company id is reported only when the album's first company has a non-blank logo and an
	 * id above 0, otherwise it is empty. Topic, section and index are set only for launches that
	 * carried EXTRA_VIDEO_DETAIL_CONTENT.
	 */
	public void setPlayModelForStatistical(VideoAlbumResultModel videoAlbumResultModel){
		mPlayModel.setCountTime(videoAlbumResultModel.getRuntime_sec());
		String company = "";
		if(mVideoDetailController.mAlbumModel.getCompanies() != null
    	        && mVideoDetailController.mAlbumModel.getCompanies().size() > 0
    			&& StringUtils.isNotBlank(mVideoDetailController.mAlbumModel.getCompanies().get(0).getLogo())){
    	    long company_Id = mVideoDetailController.mAlbumModel.getCompanies().get(0).getId();
    	    if( company_Id > 0){
    	    	company = String.valueOf(company_Id);
    	    }
    	}
		mPlayModel.setCompany(company);
		mPlayModel.setAlbumId(mAlbumId);
		mPlayModel.setLanguage(String.valueOf(mVideoDetailController.mAlbumModel.getLanguage_id()));
		mPlayModel.setArea(String.valueOf(mVideoDetailController.mAlbumModel.getArea_id()));
		mPlayModel.setScreenType(isFullScreen ? 1 : 0);
		mPlayModel.setVideoDefinition(PlayUrlsModel.getTypeForStatistical(4));
		mPlayModel.setPlayerType(1);
		mPlayModel.setLivePlayType(0);
		mPlayModel.setChanneled(channel_ed);
		mPlayModel.setWatchType(1);
		if(getIntent() != null && getIntent().getExtras() != null){
			Bundle intentExtras = getIntent().getExtras();
			if (intentExtras.containsKey("EXTRA_VIDEO_DETAIL_CONTENT")) {
				ContentModel contentModel = intentExtras.getParcelable("EXTRA_VIDEO_DETAIL_CONTENT");
				if(contentModel != null){
					mPlayModel.setTopicId(String.valueOf(contentModel.getTopic_id()));
					mPlayModel.setSectionId(String.valueOf(contentModel.getSectionid()));
					mPlayModel.setIndex(String.valueOf(contentModel.getIndex()));
				}
			}
		}
	}

	@Override
	public void showViewStatus(ViewMaskController.PagerViewState viewState) {
		LogUtils.d(TAG, "showViewStatus");
		mViewMaskController.showViewStatus(viewState);
	}

	@Override
	public void onRefreshCommoditiesSuccess() {
		LogUtils.d(TAG, "onRefreshCommoditiesSuccess");
		if(mVideoDetailController.mCommoditiesController.isPlayable()){
			mAdapter.setPlayingTrailer(false);
		}
		mAdapter.notifyDataSetChanged();
		if(mVideoDetailController.mCommoditiesController.isPlayable()){
			playVideoFilm();
		}
	}

	@Override
	public void onRefreshCommoditiesFailed() {
		LogUtils.d(TAG, "onRefreshCommoditiesFailed");
		showViewStatus(ViewMaskController.PagerViewState.EMPTY_RETRY);
	}

	@Override
	public void onVipButtonClick() {
		UserSessionModel userSession = UserSessionUtil.getLocalUserSession(this);
		if (userSession == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			UserActionStatistUtil.sendCommoditiesLog(21102,
					null, VideoDetailActivity.class.getSimpleName());
			VipPayActivity.startCommoditiesActivity(this, mPlayModel == null ? 0
					: mPlayModel.vid, channel_ed);
		}
	}
	
	@Override
	public void onSinglePayButtonClick() {
		CommoditieModel filmCommoditeModel = mVideoDetailController.mCommoditiesController.filmCommoditie;
		if(filmCommoditeModel != null){
			UserSessionModel mSession = UserSessionUtil.getLocalUserSession(this);
			if (mSession == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
			    Intent intent = IntentTools.getChooseTypeAndPayIntent(VideoDetailActivity.this, 1, false, filmCommoditeModel, mPlayModel == null?0:mPlayModel.vid, channel_ed);
				startActivityForResult(intent, 1001);
			}
		}
	}

	@Override
	public void onFollowChanged() {
		LogUtils.d(TAG, "onFollowChanged");
		mAdapter.notifyFollow(mVideoDetailController.isFollow);
	}

	@Override
	public void onFollowClick() {
		LogUtils.d(TAG, "onFollowClick");
		UserSessionModel mUserSession = UserManager.getInstance().getmUserSession();
		if(mUserSession == null){
			LoginActivity.startAct(this);
		} else {
			mVideoDetailController.isFollow = !mVideoDetailController.isFollow;
			mAdapter.notifyFollow(mVideoDetailController.isFollow);
			mHandler.removeMessages(MSG_FOLLOW);
			mHandler.sendEmptyMessageDelayed(MSG_FOLLOW, DELAYMILLIS);
		}
	}

	@Override
	public void onRecommendClick(long album_id, boolean isSeries) {
		UserSessionModel mUserSession = UserManager.getInstance().getmUserSession();
		if(mUserSession != null && currentPlayingType == play_button_type_film){
			UploadRecordService.startUploadRecordService(SohuApplication.getInstance(), mUserSession.getPassport(),
					mUserSession.getAuth_token(), mAlbumId,
						mPlayModel.getVid(), mVideoView.getPosition());
		}
		VideoPlayStatisticUtil.getInstance().sendVVStop(true, 0);
		mVideoView.mStopForVV = true;
		mVideoView.stop();
		showLoading();
		mVideoDetailController.mAlbumId = album_id;
		mAlbumId = album_id;
		// 点击推荐影片时，修改渠道号
		if(isSeries){
		    channel_ed = "1000060006";
		   
		}else{
		    channel_ed = "1000060002";
		}
		mAdapter.channel_ed = channel_ed;
		mVideoDetailController.startGetAllDataHttpRequest();
	}

	/**
	 * Sends 0 when the flag is true and 1 when it is false, reading the flag as it stands when the
	 * debounced message fires.
	 */
	public void requestFollow() {
		LogUtils.d(TAG, "requestFollow");
		int follow = mVideoDetailController.isFollow ? 0 : 1;
		mVideoDetailController.requestFollow(follow);
	}

	@Override
	public void onPlayButtonClick() {
		LogUtils.d(TAG, "onPlayButtonClick");
		mHandler.removeMessages(MSG_PLAYBUTTON);
		mHandler.sendEmptyMessageDelayed(MSG_PLAYBUTTON, DELAYMILLIS);
	}
	
	/**
	 * Switches between cuts. If the film is playable, trailer goes to film and film goes to
	 * trailer, while try is left unchanged. If it is not playable, trailer goes to try, and try or
	 * film goes to trailer. The adapter's trailer flag then follows the new type.
	 */
	public void playButtonClick(){
		if (mVideoDetailController.mCommoditiesController.isPlayable()) {
			if(currentPlayingType == play_button_type_trailer){
				playVideoFilm();
			}else if(currentPlayingType == play_button_type_film){
				playVideoTrailer();
			}
		}else{ 
			if(currentPlayingType == play_button_type_trailer){
				playVideoTry();
			}else if(currentPlayingType == play_button_type_try 
					|| currentPlayingType == play_button_type_film){
				playVideoTrailer();
			}
		}
		mAdapter.setPlayingTrailer(currentPlayingType == play_button_type_trailer ? true : false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onUpdateUser(UserSessionModel userSession, UserManager.UpdateType updateType) {
		LogUtils.d(TAG, "onUpdateUser");
		tvPopDesc.setVisibility(View.GONE);
		if (updateType != UserManager.UpdateType.USER_UPDATE_TOKENCOUNT_TYPE) {
			mVideoDetailController.mCommoditiesController.refreshCommodities();
		}
	}

	/**
	 * The retry repeats the whole permission step for the same video, which requests a new mkey if
	 * none is cached.
	 */
	public void showPlayRetry(final VideoAlbumResultModel video,
			int reasonResId) {
		LogUtils.d(TAG, "showPlayRetry");
		hidePlayviewPop();
		if (mVideoView != null) {
			mVideoView.showRetry(new PlayerView.RetryListener() {
				@Override
				public void onRetry() {
					startHttpGetPermissionMKEeyAndPlayVideo(video);
				}
			}, reasonResId);
		}
	}

	@Override
	public void onDestroy() {
		LogUtils.d(TAG, "onDestroy");
		super.onDestroy();
		UserManager.getInstance().removeOnUpdateUserListener(this);
		mHandler.removeCallbacks(taskRunnable);
		try{
		    unregisterReceiver(mNetworkStateChangeReceiver);
		}catch(Exception e){
		    
		}
		
		if (mListView != null) {
			for (int i = 0; i < mListView.getChildCount(); i++) {
				View view = mListView.getChildAt(i).findViewById(R.id.hor_listview);
				if(view != null){
					HorListViewController horListViewController = (HorListViewController)view;
					horListViewController.onDetachedFromWindow();
				}
			}
		}
		
		if(mVideoView != null){
			// Playback statistics are closed here only if the player was still running, so a stop
			// already sent by another path is not sent twice.
			if(!mVideoView.isStopped()){
			    VideoPlayStatisticUtil.getInstance().sendVVStop(true, 0);
			}
			mVideoView.release();
			mVideoView = null;
		}
		if (mVideoDetailController != null) {
			mVideoDetailController.clearData();
		}
		if (mRequestManager != null) {
			mRequestManager.cancelAllRequest();
			mRequestManager = null;
		}
	}
	
	@Override
	public void onChange(boolean isShown) {
		LogUtils.d(TAG, "onChange isShown=" + isShown);
	}

	@Override
	public void onPlay() {
		LogUtils.d(TAG, "onPlay");
		hidePlayviewPop();
	}

	@Override
	public void onComplete() {
		LogUtils.d(TAG, "onComplete");
		hideLoading();
		onPlayend();
	}

	@Override
	public void onScreenChange(boolean isFullScreen) {
		LogUtils.d(TAG, "onScreenChange");
		curOrientation = isFullScreen;

		if (pullView != null) {
			if (isFullScreen) {
				pullView.setVisibility(View.INVISIBLE);
			} else {
				pullView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * A launch from the expiring-purchase push opens the splash screen when this is the only
	 * activity left in the task. A launch from splash opens the recommend screen. In every case
	 * the activity then finishes.
	 */
	public void finishActivity(){
		LogUtils.d(TAG, "finishActivity");
		if (mFrom == PushType.PUSH_BUY_WILL_EXPIRE) {//若当前任务中只剩此页面，退出时启动闪屏页
	    	ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    	if(am != null ){
	    		List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);
	    		if(appTask != null && appTask.size() > 0){
	    			if(appTask.get(0).numActivities <=1){
	        		    Intent intent = new Intent(VideoDetailActivity.this, SplashActivity.class);
	        		    startActivity(intent);
	    			}
	    		}
	    	}
		}else if (mFrom == IntentTools.PARAMS_FROM_SPLASH_TYPE) {
			RecommendActivity.startActivity(this);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bHandled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (mVideoView != null) {
				if (!mVideoView.onKeyDown(keyCode, event)) {
					onKeyBack();
				}
			}
			bHandled = true;
			break;
		}
		}
		if (!bHandled) {
			bHandled = super.onKeyDown(keyCode, event);
		}
		return bHandled;
	}
	
	/**
	 * Uploads the film position for a logged-in user before finishing. Trailer and try playback
	 * leave no record.
	 */
	public void onKeyBack(){
		UserSessionModel mUserSession = UserManager.getInstance().getmUserSession();
		if(mUserSession != null && currentPlayingType == play_button_type_film){
			UploadRecordService.startUploadRecordService(SohuApplication.getInstance(), mUserSession.getPassport(),
					mUserSession.getAuth_token(), mAlbumId,
						mPlayModel.getVid(), mVideoView.getPosition());
		}
		finishActivity();
	}

	/**
	 * Each overload builds its intent with IntentTools, so the extras match what parserIntent
	 * reads.
	 */
	public static void startVideoDetailActivity(Context context, long aId, String channel_ed) {
		Intent intent = IntentTools.getVideoDetailIntent(context, aId, channel_ed);
		context.startActivity(intent);
	}
	
	public static void startVideoDetailActivity(Context context, long aId, String channel_ed, int from) {
		Intent intent = IntentTools.getVideoDetailIntent(context, aId, channel_ed, from);
		context.startActivity(intent);
	}
	
	public static void startVideoDetailActivity(Context context, ContentModel contentModel) {
		Intent intent = IntentTools.getVideoDetailIntent(context, contentModel);
		context.startActivity(intent);
	}
	
	public static void startVideoDetailActivity(Context context, ContentModel contentModel, int from) {
		Intent intent = IntentTools.getVideoDetailIntent(context, contentModel, from);
		context.startActivity(intent);
	}

	/**
	 * True only while the end-of-play popup is visible.
	 */
	public boolean isSomethingOnPlayWindow() {
		return popView != null && popView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Shows the mobile-data warning while an album is loaded; the film name is set only by
	 * updateUIByData. A move from Wi-Fi to a connected, non-roaming mobile network pauses the
	 * player and heartbeat once and asks the user. Further data broadcasts do nothing until a
	 * Wi-Fi broadcast resets lastNetworkState.
	 */
	public class NetworkStateChangeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(mPlayModel == null || StringUtils.isBlank(mPlayModel.getFilmName()) || intent == null){
                return;
            }
            
            if (CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())) {
                if(!PreferenceTools.isHoneyCombNotify(context) || isWifi()){
                    lastNetworkState = "wifi";
                }else{
                    if((StringUtils.isBlank(lastNetworkState) || !"data".equals(lastNetworkState)) && isConnected()){
                        lastNetworkState = "data";                        
                        if(mVideoView != null){
                            mVideoView.pause();
                            VideoPlayStatisticUtil.getInstance().pauseHeartBeat();
                        }
                        
                        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                .setTitle(getResources().getString(R.string.tips)).setMessage(getResources().getString(R.string.wifi_tip))
                                .setPositiveButton(getResources().getString(R.string.continue_play), new DialogInterface.OnClickListener() {
                                    // Continue resumes the player and heartbeat paused above.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(mVideoView != null){
                                            mVideoView.resume();
                                            VideoPlayStatisticUtil.getInstance().resumeHeartBeat();
                                        }
                                    }
                                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel leaves the screen through finishActivity, so the
                                        // same launch-source exits apply.
                                        hideLoading();
                                        finishActivity();
                                    }
                                }).setCancelable(false);
                        builder.show();
                    }
                }
            }
        }
    }   
}
