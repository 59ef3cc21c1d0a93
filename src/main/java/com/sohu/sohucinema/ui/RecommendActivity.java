/*
 * Hosts the main recommendation screen. onCreate places a fresh RecommendFragment, registers a
 * local receiver for upload-record broadcasts, creates a launcher shortcut once, and starts the
 * user update service. When a broadcast arrives, the receiver calls back into the activity, which
 * has the fragment reload play history and recommendations on a worker thread. The fragment's
 * column list and scroll position are saved in the instance state, and that bundle becomes the
 * next fragment's arguments. Back must be pressed twice within EXIT_TIMEOUT to leave the app.
 */
package com.sohu.sohucinema.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.log.util.AppContext;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.service.UploadRecordService;
import com.sohu.sohucinema.service.UserRelativeUpdateService;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.fragment.BaseFragment;
import com.sohu.sohucinema.ui.fragment.RecommendFragment;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.util.ShortcutUtils;
import com.sohu.sohucinema.util.SystemVersion;
import com.sohu.sohucinema.util.ThreadTools;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RecommendActivity extends BaseActivity {
    public static final String TAG = RecommendActivity.class.getSimpleName();
    /**
     * Window in milliseconds for the second back press; 3000 means a second press within three
     * seconds exits.
     */
    private static final long EXIT_TIMEOUT = 3000;

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show the hint, because the current time minus 0 is far above 3000.
     */
    private long mExitTime = 0;
	/**
	 * Replaced on every initFragment call; fetchChangedPlayHistory dereferences it, so it must be
	 * set before any broadcast is handled.
	 */
	private RecommendFragment recommendFragment;
    private HistoryReceiver mHistoryReceiver;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d(TAG, "RecommendActivity, onSaveInstanceState保存数据");
        super.onSaveInstanceState(outState);
        if (recommendFragment != null) {
            ArrayList<SectionModel> mColumnList = recommendFragment.getmColumnList();
            int position = recommendFragment.getScrollPosition();
            LogUtils.d(TAG, "RecommendFragment，保存滑动位置position = " + position);
            outState.putParcelableArrayList("mColumnList", mColumnList);
            outState.putInt("mPosition", position);
        }
    }

    @SuppressLint("InlinedApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware acceleration flag is set only on Jelly Bean or newer, and before
        // setContentView.
        if (SystemVersion.hasJellyBean()) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,   
        			WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
        setContentView(R.layout.activity_recommend);
        LogUtils.d(TAG, "onCreate");
        initView();
        // Registers the receiver that onDestroy unregisters, so these two calls must stay paired.
        initListener();
        initFragment(savedInstanceState);
        initShortcut();
        sendAppStart(this);
        UserRelativeUpdateService.startService(this);
        initAnalysis();
    }

    private void initShortcut() {
        try {
            ShortcutUtils shortcut = new ShortcutUtils(this);
            // A shortcut is created only on first run and only when none with the app name exists.
            // The first-run flag is cleared only after creation, so when a shortcut already exists
            // the check repeats on every launch.
            if (shortcut.isFirstRun() && !ShortcutUtils.hasShortCut(this, getString(R.string.app_name))) {
                shortcut.createShortcut(R.string.app_name, R.drawable.ic_launcher, SplashActivity.class.getName());
                shortcut.updateFirstRun(false);
            }
        } catch (Resources.NotFoundException e) {
            LogUtils.e(e);
        }
    }

    private void initAnalysis() {
        /** 友盟后台配置接口 **/
        MobclickAgent.updateOnlineConfig(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHistoryReceiver);
        AppContext.getInstance().onActivityDestory(this, true);
        AppContext.getInstance().resetForegroundActivityCountWhenNeed();
        LogUtils.d(TAG, "onDestroy");
    }

    @Override
    protected void initListener() {
        mHistoryReceiver = new HistoryReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mHistoryReceiver,
                new IntentFilter(UploadRecordService.ACTION_UPLOAD_RECORD));
    }

    /**
     * Holds the activity through a weak reference, and checks for null and instanceof before
     * casting, so a broadcast after the activity is gone does nothing.
     */
    private class HistoryReceiver extends BroadcastReceiver{

        private WeakReference<Activity> mRefActivity;

        public HistoryReceiver(Activity activity){
            mRefActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "onReceive HistoryReceiver");
            if(mRefActivity != null) {
                Activity activity = mRefActivity.get();
                if(activity != null && activity instanceof RecommendActivity) {
                    ((RecommendActivity)activity).playHistoryHasChanged();
                }
            }
        }
    }

    private void playHistoryHasChanged(){
        LogUtils.d(TAG, "playHistoryHasChanged");
        // onReceive runs on the main thread, so the reload is moved to a thread started by
        // ThreadTools.
        ThreadTools.startMinThread(new Runnable() {

            @Override
            public void run() {
                fetchChangedPlayHistory();
            }
        });
    }

    /**
     * 获取fragment
     *
     * @param tag
     */
    public BaseFragment getCurrentFragment(String tag) {
        // Returns null when no fragment with this tag is attached; any fragment that is found is
        // cast to BaseFragment.
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 初始化Fragment
     *
     * @param savedInstanceState
     */
    public void initFragment(Bundle savedInstanceState) {
        // Any RecommendFragment the system re-attached after recreation is removed and replaced by
        // a new instance, so only one is attached under the tag. The saved bundle carries the
        // column list and position as its arguments. commitAllowingStateLoss lets the commit go
        // through even after state has been saved.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (getCurrentFragment(RecommendFragment.TAG) != null) {
            ft.remove(getCurrentFragment(RecommendFragment.TAG));
        }
        recommendFragment = new RecommendFragment();
        if (null != savedInstanceState) {
            recommendFragment.setArguments(savedInstanceState);
        }
        ft.add(R.id.fragment_recommand, recommendFragment, RecommendFragment.TAG);
        ft.commitAllowingStateLoss();
    }

    /**
     * 获取更新的播放历史
     */
    private void fetchChangedPlayHistory() {
        LogUtils.d(TAG, "fetchChangedPlayHistory");
        // Called on the worker thread and uses the fragment created by the latest initFragment.
        recommendFragment.fetchPlayHistoryAndRecommendData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed (returns true), so the default finish never runs; other keys go
        // to the superclass.
        boolean bFlag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            bFlag = true;
        } else {
            bFlag = super.onKeyDown(keyCode, event);
        }
        return bFlag;
    }

    public void back() {
        // Example: mExitTime 0 and a press at 10000 gives 10000 > 3000, so the hint shows and
        // mExitTime becomes 10000. A press at 12000 gives 2000, so the app exits. A press at 13500
        // instead gives 3500 and shows the hint again.
        if ((System.currentTimeMillis() - mExitTime) > EXIT_TIMEOUT) {
            ToastUtils.ToastShort(SohuApplication.getInstance(), R.string.exit_tips);
            mExitTime = System.currentTimeMillis();
        } else {
            // The task is moved to the back before the toast is hidden and closeApplication runs.
            moveTaskToBack(true);
            ToastUtils.hide();
            closeApplication();
        }
    }

    public static void startActivity(Context context) {
        // Starts the intent built by IntentTools instead of naming this class.
        context.startActivity(IntentTools.getMainActivityIntent(context));
    }
}
