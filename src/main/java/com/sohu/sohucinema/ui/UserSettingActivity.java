/*
 * Settings screen with a honeycomb-notification toggle, a push toggle, a cache size row with
 * clearing, version checking and update download, a market rating link and a feedback page. On
 * create it asks UpdateController for the current version. onVersionBack stores the result in
 * curVersion and then either updates the update row (background check) or shows the update dialog
 * or a toast (user tap, via updateFromClick). Confirming the update dialog starts a download that
 * reports through onProgressUpdate, onLoadSuccess and onError. Errors open UpdateNetErrorDialog,
 * which offers retry, cancel, or cancel and exit. The push choice is saved and pushed to MiPush
 * only when leaving through the top bar's left button or the back key.
 */
package com.sohu.sohucinema.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.FileUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.http.center.tools.CacheUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.control.update.UpdateController;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.VersionModel;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.dialog.UpdateNetErrorDialog;
import com.sohu.sohucinema.ui.dialog.VersionDialog;
import com.sohu.sohucinema.ui.view.TopBar;
import com.sohu.sohucinema.ui.view.UserInfoItemView;
import com.sohu.sohucinema.util.DialogTools;
import com.sohu.sohucinema.util.UserSessionUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;

public class UserSettingActivity extends BaseActivity implements UpdateController.UpdateControllerCallBack{
	
	private TopBar topBar;
	private UserInfoItemView honeyCombItem;
	private UserInfoItemView pushReceiveItem;
	private UserInfoItemView cacheCleanItem;
	private UserInfoItemView updateApkItem;
	private UserInfoItemView gradeItem;
	private UserInfoItemView feedbackItem;
	
	/**
	 * Holds the version request and the APK download; callbacks arrive through the
	 * UpdateControllerCallBack methods below.
	 */
	private UpdateController updateController;
	//版本信息
	private VersionModel curVersion;//当前版本信息
	/**
	 * Both dialogs are created in onCreate before initListener, because initListener attaches
	 * their dismiss listeners.
	 */
	private VersionDialog versionDialog;
	private UpdateNetErrorDialog errorDialog;
	
	private Dialog mDialog;
	
	private boolean updateFromClick;//去更新时是否为点击更新启动的版本请求
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		// Built before initView, because initView reads getVersionName from it for the update row.
		updateController = new UpdateController(this);
		TextView textview = (TextView)findViewById(R.id.tv_uid_fortest);
		versionDialog = new VersionDialog();
		errorDialog = new UpdateNetErrorDialog();
		initView();
		initListener();
		// Runs after initListener has set the callback, so the result reaches onVersionBack.
		// updateFromClick is still false here, so the result only changes the update row text.
		updateController.getCurVersion();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending version or download requests and closes the version dialogs when the
		// screen goes away.
		updateController.canleAllRequest();
		versionDialog.dissAllDialog();
	}
	@Override
	protected void initView() {
		topBar = (TopBar)findViewById(R.id.topBar);
		topBar.setTitleStr(getString(R.string.title_setting));
		
		honeyCombItem = (UserInfoItemView)findViewById(R.id.honeyCombItem);
		honeyCombItem.initData(getString(R.string.setting_honeycomb), "", null, null);
		// Both toggles start from the values stored in PreferenceTools.
		honeyCombItem.setRightToggle(PreferenceTools.isHoneyCombNotify(SohuApplication.getInstance().getApplicationContext()));
		
		pushReceiveItem = (UserInfoItemView)findViewById(R.id.pushReceiveItem);
		pushReceiveItem.initData(getString(R.string.setting_push_receive), "", null, null);
		pushReceiveItem.setRightToggle(PreferenceTools.isPushEnabled(SohuApplication.getInstance().getApplicationContext()));
		
		cacheCleanItem = (UserInfoItemView)findViewById(R.id.cacheCleanItem);
		// getCacheFileSize returns null when the cache is under 1 MB, so this row may show no
		// size.
		cacheCleanItem.initData(getString(R.string.setting_cache_clean), getCacheFileSize(), null, null);
		
		updateApkItem = (UserInfoItemView)findViewById(R.id.updateApkItem);
		updateApkItem.initData(
				getString(R.string.setting_update), 
				getString(R.string.setting_update_version_lastest) + updateController.getVersionName(), 
				null, null);
		updateApkItem.setContentSize(14);
		
		gradeItem = (UserInfoItemView)findViewById(R.id.gradeItem);
		gradeItem.initData(getString(R.string.setting_grade), "", 
				null,
				BitmapFactory.decodeResource(getResources(),R.drawable.arrow_right));
		
		feedbackItem = (UserInfoItemView)findViewById(R.id.feedbackItem);
		feedbackItem.initData(getString(R.string.setting_feedback), "", 
				null,
				BitmapFactory.decodeResource(getResources(),R.drawable.arrow_right));
		
		mDialog = new DialogTools().buildLoadingDialog(getContext(),"");
		
	}

	@Override
	protected void initListener() {
		topBar.setMylistener(new TopBar.TopBarOnClickListener() {
			@Override
			public void onTopBarRightBtnClick() {
			}
			
			@Override
			public void onTopBarLeftBtnClick() {
				// Saves the toggle state as the push flag, then registers or unregisters MiPush to
				// match it before closing.
				PreferenceTools.updatePushFlag(
						SohuApplication.getInstance().getApplicationContext(),
						pushReceiveItem.isCheckedToggle());
				if (pushReceiveItem.isCheckedToggle()) {
					MiPushClient.registerPush(SohuApplication.getInstance(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
				} else {
					MiPushClient.unregisterPush(SohuApplication.getInstance());
				}
				finish();
			}
		});
		
		versionDialog.setDismissListener(new VersionDialog.onVersionDialogDismissListener() {
			@Override
			public void onVersionDislogDismiss(VersionDialog.DismissType dismissType) {
				// Confirm opens the progress dialog and starts downloading curVersion. Cancelling
				// the prompt only closes the dialogs, while cancelling during progress also stops
				// the download.
				switch (dismissType) {
				case UPDATE_CONFIRM:
					versionDialog.showProgressDialog(getContext(),curVersion);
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
				// RETRY downloads the same curVersion again with a fresh progress dialog. Both
				// cancel choices stop the download, and CANCEL_EXIT also closes the whole
				// application.
				switch (dismissType) {
				case RETRY:
					errorDialog.dismissDia();
					versionDialog.showProgressDialog(getContext(),curVersion);
					updateController.loadApkFromNet(curVersion);
					break;
				case CANCEL_DISMISS:
					updateController.loadStop();
					versionDialog.dissAllDialog();
					errorDialog.dismissDia();
					break;
				//取消并退出应用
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
		
		//	==================================
		//	设置
		//	==================================
		honeyCombItem.setRightToggleListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Logs "1" when switched on and "2" when off. Unlike push, the honeycomb flag is
				// saved at once.
				UserActionStatistUtil.sendSettingsActionLog(
						18011,
						isChecked?"1":"2", 
						UserSettingActivity.class.getSimpleName());
				PreferenceTools.updateHoneyCombFlag(SohuApplication.getInstance().getApplicationContext(), isChecked);
			}
		});
		pushReceiveItem.setRightToggleListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only logs the change; saving and MiPush registration wait until the screen is
				// left.
				UserActionStatistUtil.sendSettingsActionLog(
						18012,
						isChecked?"1":"2", 
						UserSettingActivity.class.getSimpleName());
			}
		});
		cacheCleanItem.setOnItemClickListener(new UserInfoItemView.OnItemClickListener() {
			@Override
			public void onItemClick() {
				cleanCacheFile();
			}
		});
		updateApkItem.setOnItemClickListener(new UserInfoItemView.OnItemClickListener() {
			@Override
			public void onItemClick() {
				// Read and reset only in onVersionBack. When curVersion is already known, the
				// decision is made here without a request, and the flag stays true until the next
				// onVersionBack.
				updateFromClick = true;
				if (curVersion != null) {
					if (updateController.isNeedUpdate(curVersion)) {
						versionDialog.showUpdateAlertDialog(getContext(),curVersion);
					}else{
						ToastUtils.ToastShort(SohuApplication.getInstance(),"已经是最新版本");
					}
				}else{
					// No version yet, so a new request is made. The loading dialog stays up until
					// onVersionBack or onError dismisses it.
					if(null != mDialog && !mDialog.isShowing()){
			        	mDialog.show();
			        }
					updateController.getCurVersion();
				}
			}
		});
		feedbackItem.setOnItemClickListener(new UserInfoItemView.OnItemClickListener() {
			@Override
			public void onItemClick() {
				String url = "";
				// A missing session or a logged-out state builds the feedback URL with an empty
				// passport.
				if (UserManager.getInstance().getmUserSession() == null ||
						!UserSessionUtil.isLogin(SohuApplication.getInstance().getApplicationContext())) {
					url = DataRequestUtils.getFeedBackUrl("");	
				} else {
					String passport = UserManager.getInstance().getmUserSession().getPassport();
					url = DataRequestUtils.getFeedBackUrl(passport);
				}
				WebViewActivity.startAct(UserSettingActivity.this, 
						getString(R.string.title_url_feedback), 
						url);
			}
		});
		gradeItem.setOnItemClickListener(new UserInfoItemView.OnItemClickListener() {
			@Override
			public void onItemClick() {
				// 打开应用市场的详情页评分，没有应用市场时提示
				try {
					// Opens the store listing for this app's package. If no app handles the market
					// URI, ActivityNotFoundException is caught and a toast is shown instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				} catch (ActivityNotFoundException e) {
					ToastUtils.ToastShort(SohuApplication.getInstance(), "未找到应用市场");
				}
			}
		});
		updateController.setCallBack(this);
		
	}
	
	public void cleanCacheFile() {
		// onPreExecute and onPostExecute run on the UI thread and show and hide the dialog. Only
		// the deletion runs in the background, and the row label is then recomputed from the
		// emptied folders.
		new AsyncTask<Object,Object,Object>(){
			@Override
			protected void onPreExecute() {
				if(null != mDialog && !mDialog.isShowing()){
		        	mDialog.show();
		        }
			}
			@Override
			protected Object doInBackground(Object... params) {
				FileUtils.deleteAllInFolder(CacheUtils.getDataCacheDir());
				FileUtils.deleteAllInFolder(CacheUtils.getImageCacheDir());
				return null;
			}
			@Override
			protected void onPostExecute(Object result) {
				if(null != mDialog && mDialog.isShowing()){
		        	mDialog.dismiss();
		        }
				cacheCleanItem.initData(getString(R.string.setting_cache_clean), getCacheFileSize(), null, null);
			}
		}.execute(null,null,null);
	}
    
    /**
     * Sums file sizes recursively. A null argument, or an entry that is neither file nor
     * directory, adds 0.
     */
    public long getFileSize(final File f) { 
		
		long size = 0;
		if (f == null) {
		    size = 0;
		} else if (f.isFile()) {
		    size = FileUtils.getFileSize(f);
		} else if (f.isDirectory()) {
		    File[] flist = f.listFiles();
		    for (File file : flist) {
				if (file.isFile()) {
					size += FileUtils.getFileSize(file);
				} else if (file.isDirectory()) {
					size += getFileSize(file);
				}
			}
		}
		return size;
	}
    /**
     * 获取缓存文件大小
     * @return
     */
    public String getCacheFileSize() {
    	
    	// Stays null unless the total is at least 1 MB. Integer division truncates: 3,670,016
    	// bytes / 1024 / 1024 gives 3, so "3MB", while 900,000 bytes gives 0, so null.
    	String size = null; 
    
    	long dataCacheSize = 0;	
    	long imageCacheSize = 0;
    	
    	File dataCacheDir = CacheUtils.getDataCacheDir();
    	File imageCacheDir = CacheUtils.getImageCacheDir();
    	dataCacheSize = getFileSize(dataCacheDir);
    	imageCacheSize = getFileSize(imageCacheDir);
    	 
    	long totalSize = dataCacheSize + imageCacheSize;
    	if (totalSize > 0) {
    		
    		totalSize = totalSize / 1024 / 1024;
    		
    		if (totalSize > 0) {
    			size = totalSize + "MB";
    		}
    		
    	}
   	
    	return size;
    }
	
    /**
     * 按back键
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does the same push saving as the top bar's left button, then passes the key on to super
		// for the normal back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PreferenceTools.updatePushFlag(
					SohuApplication.getInstance().getApplicationContext(),
					pushReceiveItem.isCheckedToggle());
			if (pushReceiveItem.isCheckedToggle()) {
				MiPushClient.registerPush(SohuApplication.getInstance(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
			} else {
				MiPushClient.unregisterPush(SohuApplication.getInstance());
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	public static void startAct(Activity act){
		Intent jumpIntent=new  Intent(act, UserSettingActivity.class);
		act.startActivity(jumpIntent);
		act.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
	}
	@Override
	public void onVersionBack(VersionModel versionModel) {
		curVersion = versionModel;//拿到当前版本
		// Hides the loading dialog shown by a tap that triggered the request.
		if(null != mDialog && mDialog.isShowing()){
        	mDialog.dismiss();
        }
		if (updateFromClick) {//用户点击更新
			if (updateController.isNeedUpdate(curVersion)) {//需要更新
				versionDialog.showUpdateAlertDialog(getContext(),curVersion);
			}else{//不需要更新
				ToastUtils.ToastShort(SohuApplication.getInstance(),"已经是最新版本");
			}
		}else{
			// A background check changes the row only when an update is needed; otherwise the row
			// keeps the "latest version" text set in initView.
			if (updateController.isNeedUpdate(curVersion)) {//需要更新
				updateApkItem.initData(getString(R.string.setting_update), 
						getString(R.string.setting_update_version_find_new) + curVersion.getVersion(), 
						null, null);
				updateApkItem.setContentSize(14);
				updateApkItem.setNamePlus(R.string.setting_update_new);
			}
		}
		// Cleared so that later background results do not open dialogs.
		updateFromClick = false;
	}
	@Override
	public void onProgressUpdate(Long... values) {
		// values[0] is the total and values[1] the current amount, and the multiply happens in
		// long before the cast. For example, 1,250,000 * 100 / 5,000,000 gives 25.
		if (values.length>=2) {
			versionDialog.setCurProgress((int)(values[1]*100/values[0]));
			//当前进度current/max
		}
	}
	@Override
	public void onLoadSuccess() {
		// Forces the bar to full before the dialogs close and installation is started.
		versionDialog.setCurProgress(100);
		versionDialog.dissAllDialog();
		updateController.installApk();
		//强制退出系统
		if (curVersion.getUpdate_type()==1) {
			BaseActivity.closeApplication();
		}
	}
	@Override
	public void onError(UpdateController.ErrorCode errorCode) {
		// Network and SD card errors are handled the same way: close the version dialogs, cancel
		// requests, show the error dialog and hide any loading dialog. Other codes are ignored.
		switch (errorCode) {
		case NET_ERROR:
			versionDialog.dissAllDialog();
			updateController.canleAllRequest();
			errorDialog.showNetErrorDialog(this,curVersion);
			if(null != mDialog && mDialog.isShowing()){
	        	mDialog.dismiss();
	        }
			break;
		case SDCARD_UNAVAILABLE:
			versionDialog.dissAllDialog();
			updateController.canleAllRequest();
			errorDialog.showNetErrorDialog(this,curVersion);
			if(null != mDialog && mDialog.isShowing()){
	        	mDialog.dismiss();
	        }
			break;
		default:
			break;
		}
	}
	
}
